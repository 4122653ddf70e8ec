/*
 * Names the Java facade class ImageKt and defines a shared Long buffer size of 96.
 */
@file:JvmName("ImageKt")

package ca.prilalin.webgpuviewer.renderer

const val BUFFER_SIZE = 96L
