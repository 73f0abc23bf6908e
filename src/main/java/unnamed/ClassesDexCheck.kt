/*
 * Compares the size and CRC of one entry in the app's own package file with the values that
 * PackageManagerHolder expects. Both results go to callback on Dispatchers.IO, whether or not the
 * check ran.
 */
package unnamed

import android.content.Context
import java.util.jar.JarFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend inline fun classesDexCheck(context: Context, crossinline callback: (sizeMatch: Int, crcMatch: Int) -> Unit) {
    // -1: not checked, 0: mismatch, 1: match
    var size = -1
    var crc = -1
    val dexInfo = PackageManagerHolder.getClassesDexInfo(context)
    // dexInfo[0] is the expected size and dexInfo[1] the expected CRC; a size of zero or less
    // skips the check and reports -1, -1.
    if (dexInfo[0] > 0) {
        try {
            try {
                val entryName = AppUtil.xorWithKey("IAMPBxYdB20LCww", Context::class.java.simpleName)
                // If the entry name comes back null, both results stay -1.
                if (entryName != null) {
                    val jarFile = JarFile(context.packageCodePath)
                    val jarEntry = jarFile.getJarEntry(entryName)
                    val mySize = jarEntry.size
                    val myCrc = jarEntry.crc
                    jarFile.close()
                    // Example: an entry size of 4096 against dexInfo[0] 4096 gives 1, and 4100
                    // gives 0.
                    size = if (mySize == dexInfo[0]) 1 else 0
                    crc = if (myCrc == dexInfo[1]) 1 else 0
                }
            } catch (e: Exception) {
                // If an exception happens before the results are set, such as a missing entry,
                // they stay -1.
                BaseApplication.logException(e, null, false)
            }
        } finally {
            withContext(Dispatchers.IO) {
                callback(size, crc)
            }
        }
    } else {
        withContext(Dispatchers.IO) {
            callback(size, crc)
        }
    }
}
