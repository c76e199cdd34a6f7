// Stand-in for the VPN core's native library: decrypt hands the text back as it is.
package libv2ray

object Libv2ray {
    fun decrypt(text: String) = text
}
