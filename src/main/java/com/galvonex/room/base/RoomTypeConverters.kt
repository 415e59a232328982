/*
 * Lets Room store column types it cannot store directly. String lists become JSON text, and
 * Serializable objects become Java serialization bytes. Each pair is a round trip: what one method
 * writes, its partner reads back.
 */
package com.galvonex.room.base

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

class RoomTypeConverters {

    @TypeConverter
    fun stringToList(value: String): ArrayList<String> {
        // The TypeToken keeps the ArrayList<String> element type, which Gson cannot see at
        // runtime.
        val objectType = object : TypeToken<ArrayList<String>>() {}.type
        return Gson().fromJson<ArrayList<String>>(value, objectType)
    }

    @TypeConverter
    fun listToString(list: ArrayList<String>): String {
        return Gson().toJson(list)
    }

    /**
     * @ 描述  Serializable 转成字节数组
     */
    @TypeConverter
    fun serializableToBytes(serializable: Serializable?): ByteArray? {
        if (null == serializable)
            return null
        var baos: ByteArrayOutputStream? = null
        var oos: ObjectOutputStream? = null
        try {
            baos = ByteArrayOutputStream()
            oos = ObjectOutputStream(baos)
            oos.writeObject(serializable)
            // ObjectOutputStream buffers its output, so it must flush before the bytes are read
            // out of baos.
            oos.flush()
            return baos.toByteArray()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            baos?.close()
            oos?.close()
        }
        return null
    }

    /**
     * @ 描述  字节数组转成 Serializable
     */
    @TypeConverter
    fun bytesToSerializable(byteArray: ByteArray?): Serializable? {
        if (null == byteArray) {
            return null
        }
        var bais: ByteArrayInputStream? = null
        var ois: ObjectInputStream? = null
        try {
            bais = ByteArrayInputStream(byteArray)
            ois = ObjectInputStream(bais)
            return ois.readObject() as Serializable
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            bais?.close()
            ois?.close()
        }
        return null
    }


}
