package app.ads

import java.io.File

/**
 * Creates the directory [name] inside this one, when it is missing, and returns it.
 */
fun File.createSubdirectory(name: String): File = File(this, name).also { it.mkdirs() }
