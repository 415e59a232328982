/*
 * Key lookup returning an untyped, nullable value that callers must cast.
 */
package app.callback

/**
 * 动态参数在工程的某一处副本进行赋值, 在另一处可以通过接口方式获取到对应的值
 */
interface FeatureProvider {

    fun getFeatureValue(key: String): Any?
}
