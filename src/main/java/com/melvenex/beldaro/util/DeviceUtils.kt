/*
 * Builds a device id by joining the eth0 and wlan0 MAC text with the telephony device id, or with
 * the Android ID when that is empty, then MD5-hashes the result into lowercase hex. getDeviceId
 * drives the private helpers: getDeviceIdentifier calls getMacAddress, which formats each hardware
 * address with formatMacBytes. Each failing step falls back to a shorter input instead of
 * throwing, and an empty input yields an empty id.
 */
package com.melvenex.beldaro.util

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import java.net.NetworkInterface
import java.net.SocketException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object DeviceUtils {

    /**
     * Returns the eth0 text followed directly by the wlan0 text, with no separator. A missing
     * interface adds nothing, and a SocketException returns whatever was gathered before it.
     */
    private fun getMacAddress(): String {
        var wifiAddress: String? = null
        var dataAddress: String? = null

        try {
            val interfaces = NetworkInterface.getNetworkInterfaces()
            while (interfaces.hasMoreElements()) {
                val iface = interfaces.nextElement()

                val iname = iface.displayName
                iname?.let {
                    // An interface without a hardware address adds nothing.
                    if (it == "eth0") {
                        val mac: ByteArray? = iface.hardwareAddress
                        dataAddress = mac?.let { formatMacBytes(it) }
                        if (dataAddress != null && dataAddress!!.startsWith("0:")) {
                            dataAddress = "0" + dataAddress
                        }
                    } else if (it == "wlan0") {
                        val mac: ByteArray? = iface.hardwareAddress
                        wifiAddress = mac?.let { formatMacBytes(it) }
                        if (wifiAddress != null && wifiAddress!!.startsWith("0:")) {
                            wifiAddress = "0" + wifiAddress
                        }
                    }
                }
            }
        } catch (e: SocketException) {
            e.printStackTrace()
        }

        return (dataAddress ?: "") + (wifiAddress ?: "")
    }

    /**
     * Writes two hex digits per byte, joined by colons. Example: bytes 10, 127, -1 give "0a",
     * "7f", then 256 + (-1) = 255 → "ff", so the result is "0a:7f:ff".
     */
    private fun formatMacBytes(mac: ByteArray): String {
        val sb = StringBuilder()
        var i = 0
        while (i < mac.size) {
            val tmp = mac[i].toInt()
            if (tmp in 0..15) {
                sb.append("0").append(Integer.toHexString(tmp))
            } else if (tmp > 15) {
                sb.append(Integer.toHexString(tmp))
            } else {
                // negative bytes are shifted into the unsigned range
                sb.append(Integer.toHexString(256 + tmp))
            }
            if (i != mac.size - 1) {
                sb.append(":")
            }
            i++
        }
        return sb.toString()
    }

    @SuppressLint("MissingPermission")
    private fun getDeviceIdentifier(context: Context): String {
        val macAddress = getMacAddress()
        var imei: String?
        try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            imei = tm.deviceId
        } catch (e: Exception) {
            // no usable device id: only the MAC part is used
            return macAddress
        }
        try {
            // An empty or missing device id falls back to the Android ID. A failure here is
            // swallowed, and imei keeps the value already read.
            if (TextUtils.isEmpty(imei)) {
                imei = Settings.Secure.getString(context.contentResolver,
                        Settings.Secure.ANDROID_ID)
            }
        } catch (ignored: Exception) {
        }
        // MAC text followed by the device id; getDeviceId hashes this rather than exposing it.
        return macAddress + (imei ?: "")
    }

    fun getDeviceId(context: Context): String {
        if (!TextUtils.isEmpty("")) {
            return ""
        }

        val deviceIdentifier = getDeviceIdentifier(context)

        // Hashing is skipped for an empty identifier, so a device with no MAC and no id gets ""
        // rather than the hash of an empty string.
        return if (!TextUtils.isEmpty(deviceIdentifier)) md5Hash(deviceIdentifier) else ""
    }

    /**
     * The 16 digest bytes each become two lowercase hex digits, for 32 characters. The input is
     * encoded as UTF-8 by Kotlin's toByteArray, and a missing MD5 provider returns "".
     */
    fun md5Hash(string: String): String {
        try {
            val md = MessageDigest.getInstance("MD5")
            val hashBytes = md.digest(string.toByteArray())
            val builder = StringBuilder()
            hashBytes.forEach {
                builder.append(String.format("%02x", it))
            }
            return builder.toString()
        } catch (e: NoSuchAlgorithmException) {
            return ""
        }
    }
}
