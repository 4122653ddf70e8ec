package ca.prilalin.webgpuviewer.renderer

// Status codes 1 and 2 both count as a usable surface.
private fun Int.isSurfaceSuccess(): Boolean =
    this == 1
            || this == 2
