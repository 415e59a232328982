package actionsheet;

/**
 * 底部操作面板中的一项：文字资源和调用方用来区分动作的标记
 */
public class ActionItem {

    public final int textRes;
    public final int tag;

    public ActionItem(int textRes, int tag) {
        this.textRes = textRes;
        this.tag = tag;
    }
}
