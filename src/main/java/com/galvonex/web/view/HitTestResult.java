/*
 * Immutable pair of an element type code and its extra text. Both constructors are private, so
 * instances come only from the two factories, and createEmpty yields type 0 with a null extra.
 * Engine views expose the latest result through HitTestResultProvider.
 */
package com.galvonex.web.view;

public class HitTestResult {
    private int type;
    private String extra;

    private HitTestResult() {
        type = 0;
    }

    /**
     * type表示 点击元素类型
     * extra表示点击元素附带的信息
     * */
    private HitTestResult(int type, String extra) {
        this.type = type;
        this.extra = extra;
    }

    public static HitTestResult create(int type, String extra){
        return new HitTestResult(type, extra);
    }
    public static HitTestResult createEmpty(){
        return new HitTestResult();
    }
    public String getExtra() {
        return extra;
    }

    public int getType() {
        return type;
    }

    // 如何使用：webViewExt.getWebHitTestResult().getExtra()
    public interface HitTestResultProvider {
        HitTestResult getWebHitTestResult();
    }
}
