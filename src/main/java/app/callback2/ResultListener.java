package app.callback2;

/**
 * routerData is an untyped payload, and the receiver must know its type.
 */
public interface ResultListener {
    /**
     * 结果回调方法,result 为 true 表示成功,false 表示失败
     */
    void onResult(boolean result,Object routerData);
}
