package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

/**
 * One image handed from the capture to the crop step: the file to crop and where the crop goes;
 * both null when nothing was captured.
 */
public class FileTransferData {

    public String inputFilePath;
    public String outputFilePath;

    public FileTransferData() {
    }

    public FileTransferData(String inputFilePath, String outputFilePath) {
        this.inputFilePath = inputFilePath;
        this.outputFilePath = outputFilePath;
    }
}
