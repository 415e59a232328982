/*
 * Turns a stored voice message into text with the iFlytek SpeechRecognizer, feeding it audio from
 * a PCM file instead of the microphone. recognize takes the shortest available path: an existing
 * PCM file is streamed at once, a cached voice file is first decoded to PCM, and otherwise the
 * file is downloaded, decoded, then streamed. The download and the decoding each report back
 * through remoteCallback and localCallback, which chain into the next step. Partial results pile
 * up in resultText and are pushed to the VoiceView after each fragment; each failure path shows an
 * empty result and dismisses the view.
 */
package voice;

import android.os.AsyncTask;
import android.os.Bundle;

import audio.FileCallback;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.melvenix.android.config.MelvenixApplication;
import com.dornemex.eas.eclite.message.GroupIdUtils;
import com.yhej.yzj.R;
import com.galvonex.euterpelib.VoiceManager;

import config.ImageCompressConfig;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import db.ResourceUtils;

import time.ServerClock;

/**
 * use:语音识别
 */
public class VoiceRecognizer {
    public interface LocalCallback {
        void onSuccess(String msgId);

        void onError();
    }

    public interface RemoteCallback {
        void onSuccess(String msgId);

        void onError();
    }

    private VoiceView listener = null;
    private SpeechRecognizer recognizer = null;

    /**
     * Text gathered across onResult calls for the current session; recognize clears it so one
     * message's text does not run into the next.
     */
    private String resultText = "";

    /**
     * Sample-rate type read from the message's .xt file in recognizeLocal; 1 selects 8000 Hz in
     * streamAudio, any other value 16000 Hz.
     */
    private int sampleRate = 0;


    /**
     * Fired after decoding: success streams the decoded PCM, failure clears and closes the view.
     */
    private LocalCallback localCallback = new LocalCallback() {

        @Override
        public void onSuccess(String msgId) {
            recognizeLocal(msgId);
        }

        @Override
        public void onError() {
            listener.showResult("");
            listener.dismiss();
        }
    };

    /**
     * Fired after a download: success decodes the fetched voice file to PCM, failure clears and
     * closes the view.
     */
    RemoteCallback remoteCallback = new RemoteCallback() {

        @Override
        public void onSuccess(String msgId) {
            recognizeRemote(msgId);
        }

        @Override
        public void onError() {
            listener.showResult("");
            listener.dismiss();
        }
    };


    public VoiceRecognizer(VoiceView listener) {
        this.listener = listener;

        //使用SpeechRecognizer对象，可根据回调消息自定义界面；
        recognizer = SpeechRecognizer.createRecognizer(MelvenixApplication.getAppContext(), null);
    }


    /**
     * 本地是否已缓存
     *
     * @param msgId 消息ID
     */
    private boolean hasCachedAudio(String msgId) {
        File file = new File(GroupIdUtils.getVoicePath(msgId));
        if (!file.exists())
            return false;
        return true;
    }

    /**
     * 服务端请求音频文件
     *
     * @param msgId 消息ID
     */
    private void prepareAudio(final String msgId) {

        // The download runs on a worker thread; onPostExecute runs on the main thread, so the
        // toast and the callbacks are issued there.
        new AsyncTask<String, Integer, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {

                try {
                    GroupIdUtils.downloadVoice("", msgId);

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception counts as a failed download and leads to
                    // remoteCallback.onError.
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {

                if (!result) {
                    ResourceUtils.showToast(ResourceUtils.getString(R.string.ext_456));
                    remoteCallback.onError();
                    return;
                }

                remoteCallback.onSuccess(msgId);
            }
        }.execute("");
    }


    /**
     * 解析语音识别返回的JSON
     *
     * @param json json
     */
    private String parseResult(String json) {

        StringBuffer result = new StringBuffer();
        StringBuffer dic = new StringBuffer();//识别到的字典项
        try {
            JSONTokener tokener = new JSONTokener(json);
            JSONObject joResult = new JSONObject(tokener);

            // Only the first candidate of each ws entry goes into the result; for example
            // {"ws":[{"cw":[{"w":"A"}]},{"cw":[{"w":"B"},{"w":"C"}]}]} yields "AB".
            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                JSONObject obj = items.getJSONObject(0);
                result.append(obj.getString("w"));

                int poss = items.length();
                switch (poss) {
                    case 1:
                        dic.append(items.getJSONObject(0).getString("w"));
                        break;
                    case 2:
                        dic.append(items.getJSONObject(1).getString("w"));
                    default:
                        break;
                }
            }

        } catch (Exception e) {
            // A malformed fragment is logged, and whatever words were appended before the error
            // are still returned, possibly an empty string.
            e.printStackTrace();
        }
        return result.toString();
    }


    /**
     * 读取语音数据，并按指定大小分割数组
     *
     * @param buffer 语音数据
     * @param len    数据长度
     * @param size   每段大小
     * @return 分割数组
     */
    private ArrayList<byte[]> splitAudio(byte[] buffer, int len, int size) {
        ArrayList<byte[]> buflist = new ArrayList<byte[]>();

        // Bad arguments yield an empty list rather than null.
        if (size <= 0 || len <= 0 || buffer == null || buffer.length < len)
            return buflist;

        int index = 0;
        // Chunks are full size except the last, which holds the remainder; len 3000 with size 1280
        // gives 1280, 1280 and 440 bytes.
        while (index < len) {
            if (size < len - index) {
                byte[] subbuf = new byte[size];
                System.arraycopy(buffer, index, subbuf, 0, subbuf.length);
                buflist.add(subbuf);
                index += subbuf.length;
            } else {
                byte[] subbuf = new byte[len - index];
                System.arraycopy(buffer, index, subbuf, 0, subbuf.length);
                buflist.add(subbuf);
                index += subbuf.length;
            }
        }
        return buflist;
    }


    /**
     * Reads the sample-rate type and the whole PCM file, splits it into chunks and streams them on
     * a new thread; sampleRate is set here before that thread starts, since streamAudio reads the
     * field.
     */
    private void recognizeLocal(String msgId) {
        //获取语音数据
        sampleRate = ServerClock.readSampleRateType(ImageCompressConfig.getVoiceDir() + "/" + msgId + ".xt");

        byte[] buffer = null;
        String audfilename = ImageCompressConfig.getVoiceDir() + "/" + msgId + ".pcm";
        FileInputStream in = null;
        try {
            in = new FileInputStream(audfilename);
            // The buffer is sized from available() and filled by a single read call; if the file
            // cannot be opened, buffer stays null and the failure branch below handles it.
            buffer = new byte[in.available()];
            in.read(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        //识别失败
        if (buffer == null || buffer.length <= 0) {
            listener.showResult("");
            listener.dismiss();
            return;
        }

        //语音数据按1280字节分割
        int size = 1280;

        final ArrayList<byte[]> chunks = splitAudio(buffer, buffer.length, size);
        if (chunks == null) {
            listener.showResult("");
            listener.dismiss();
            return;
        }

        //启动线程发送数据
        new Thread(new Runnable() {
            // Streaming sleeps between chunks, so it runs off the calling thread.
            public void run() {
                streamAudio(chunks);
            }
        }).start();
    }


    /**
     * 录音文件发送
     *
     * @param chunks 录音文件
     */
    private void streamAudio(final ArrayList<byte[]> chunks) {
        //设置音频源为外部文件,使用该参数后可通过writeAudio接口向SDK写入音频；
        recognizer.setParameter("audio_source", "-1");
        //设置录音采样率
        recognizer.setParameter("sample_rate", sampleRate == 1 ? "8000" : "16000");

        // A non-zero return means the session did not start; no audio is written, and the view is
        // cleared and dismissed from this worker thread.
        int ret = recognizer.startListening(recognizerListener);
        if (ret != 0) {
            listener.showResult("");
            listener.dismiss();
            return;
        }

        //写入音频数据
        for (int pos = 0; pos < chunks.size(); pos++) {
            try {
                recognizer.writeAudio(chunks.get(pos), 0, chunks.get(pos).length);
                // Writes are paced at one chunk per 40 ms; an interrupt only skips the rest of
                // that sleep, and the loop goes on with the next chunk.
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        //标识音频写入完毕
        recognizer.stopListening();
    }


    /**
     * 识别音频
     *
     * @param msgId 消息ID
     */
    public void recognize(final String msgId) {

        resultText = "";

        // A ready PCM file skips both download and decoding.
        String resultPath = GroupIdUtils.getPcmPath(msgId);

        File file = new File(resultPath);

        if (file.exists()) {
            recognizeLocal(msgId);
            return;
        }

        // A cached voice file still has to be decoded to PCM before it can be streamed.
        if (hasCachedAudio(msgId)) {
            recognizeRemote(msgId);
            return;
        }

        // Nothing is stored locally: download first, then continue through remoteCallback.
        prepareAudio(msgId);
    }

    /**
     * 取消识别
     */
    public void release() {
        // cancel ends any running session before destroy frees the recognizer.
        if (recognizer != null) {
            recognizer.cancel();
            recognizer.destroy();
        }
    }

    /**
     * 将语音文件转换为pcm后识别
     *
     * @param msgId 语音文件名
     */
    public void recognizeRemote(final String msgId) {
        // Decodes the .xt voice file into a .pcm file in the voice directory; the boolean result
        // picks localCallback's success or error branch.
        VoiceManager.decodeToPcm(ImageCompressConfig.getVoiceDir(),
                msgId + ".xt", msgId + ".pcm", new FileCallback() {

                    @Override
                    public void onComplete(boolean result, String srcFile,
                                           String dstPcmFile) {

                        if (result)
                            localCallback.onSuccess(msgId);
                        else
                            localCallback.onError();
                    }
                });
    }


    /**
     * 识别监听器。听写返回结果，表示识别的最小单元，为一段JSON格式的词语，包含多个字符和对应的置信度数组。
     */
    private RecognizerListener recognizerListener = new RecognizerListener() {

        //表示SDK内部录音机已经准备好，用户可以开始语音输入
        public void onBeginOfSpeech() {
        }

        //表示有Error! 错误码：error.getErrorCode(),错误码描述：error.getErrorDescription()
        public void onError(SpeechError error) {
            // Any SDK error ends the dialog with an empty result shown in the view.
            listener.showResult("");
            listener.dismiss();
        }

        //表示听写结束
        public void onEndOfSpeech() {
        }

        //表示音量变化,data音频数据
        public void onVolumeChanged(int volume, byte[] data) {
        }

        //表示识别会话结果，听写中会触发多次 results识别结果；isLast 是否最后一条结果
        public void onResult(RecognizerResult result, boolean isLast) {

            String resultJson = result.getResultString();

            // Each fragment is appended, and the view receives the whole text so far rather than
            // only the new piece.
            String text = parseResult(resultJson); //resultJson是JSON格式字符串
            resultText += text;

            listener.showResult(resultText);

            // On the final fragment the view closes and the session is cancelled.
            if (isLast) {
                listener.dismiss();
                recognizer.cancel();
            }
        }

        //保留的扩展接口
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };
}
