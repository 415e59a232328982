/*
 * Gets the Java Class behind a KClass by casting it to ClassBasedDeclarationContainer, so a KClass
 * that doesn't implement that type makes either getter throw ClassCastException.
 */
package kotlinreflect

import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass
import java.lang.Boolean as JBoolean
import java.lang.Character as JCharacter
import java.lang.Byte as JByte
import java.lang.Short as JShort
import java.lang.Integer as JInteger
import java.lang.Float as JFloat
import java.lang.Long as JLong
import java.lang.Double as JDouble
import java.lang.Void as JVoid

/**
 * Primitive classes are swapped for their wrapper: Int::class holds the primitive int, whose name
 * "int" maps to java.lang.Integer; non-primitive classes pass through unchanged.
 */
@Suppress("UNCHECKED_CAST")
val <T : Any> KClass<T>.javaObjectType: Class<T>
    get() = (this as ClassBasedDeclarationContainer).jClass.let { jClass ->
        if (jClass.isPrimitive) when (jClass.name) {
            "boolean" -> JBoolean::class.java
            "char" -> JCharacter::class.java
            "byte" -> JByte::class.java
            "short" -> JShort::class.java
            "int" -> JInteger::class.java
            "float" -> JFloat::class.java
            "long" -> JLong::class.java
            "double" -> JDouble::class.java
            "void" -> JVoid::class.java
            else -> jClass
        } else jClass
    } as Class<T>

@Suppress("UNCHECKED_CAST")
val <T : Any> KClass<T>.javaClass: Class<T>
    /**
     * Unlike javaObjectType, this getter returns primitive classes as they are.
     */
    @JvmName("getJavaClass") get() = (this as ClassBasedDeclarationContainer).jClass as Class<T>
