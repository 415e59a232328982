package kotlinreflect

import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass

/**
 * Maps a primitive class to its boxed wrapper, for example int to java.lang.Integer. Classes that
 * are not primitive are returned unchanged.
 */
@Suppress("UNCHECKED_CAST")
val <T : Any> KClass<T>.javaObjectType: Class<T>
    get() = (this as ClassBasedDeclarationContainer).jClass.let { jClass ->
        if (jClass.isPrimitive) when (jClass.name) {
            "boolean" -> java.lang.Boolean::class.java
            "char" -> java.lang.Character::class.java
            "byte" -> java.lang.Byte::class.java
            "short" -> java.lang.Short::class.java
            "int" -> java.lang.Integer::class.java
            "float" -> java.lang.Float::class.java
            "long" -> java.lang.Long::class.java
            "double" -> java.lang.Double::class.java
            "void" -> java.lang.Void::class.java
            else -> jClass
        } else jClass
    } as Class<T>

@Suppress("UNCHECKED_CAST")
val <T : Any> KClass<T>.javaClass: Class<T>
    /**
     * Returns the class exactly as the container holds it, so int stays primitive here, unlike
     * javaObjectType.
     */
    @JvmName("getJavaClass") get() = (this as ClassBasedDeclarationContainer).jClass as Class<T>
