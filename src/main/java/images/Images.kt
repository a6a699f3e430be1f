package images

import tv.accedo.elevate.domain.model.Image

/** The first image of the type, else the first image, else an image with no URL. */
fun List<Image>.getBestImage(type: Image.Type): Image = firstOrNull { it.type == type } ?: firstOrNull() ?: Image()
