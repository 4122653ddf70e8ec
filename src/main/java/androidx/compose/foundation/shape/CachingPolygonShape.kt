package androidx.compose.foundation.shape

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.asComposePath
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.graphics.shapes.RoundedPolygon
import androidx.graphics.shapes.toPath

/**
 * A [PolygonShape] that builds its polygon with [buildPolygon] and keeps it, with its outline,
 * until the size, layout direction, density or [contentVersion] change.
 */
public abstract class CachingPolygonShape : PolygonShape {
    private var cachedSize: Size? = null
    private var cachedLayoutDirection: LayoutDirection? = null
    private var cachedDensity = Float.NaN
    private var cachedFontScale = Float.NaN
    private var cachedVersion = 0
    private var cachedPolygon: RoundedPolygon? = null
    private var cachedOutline: Outline? = null

    /** Builds the polygon for [size]; called only when the cached one is out of date. */
    protected abstract fun buildPolygon(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density,
    ): RoundedPolygon

    override fun contentVersion(size: Size, layoutDirection: LayoutDirection, density: Density): Int = 0

    override fun resolvePolygon(size: Size, layoutDirection: LayoutDirection, density: Density): RoundedPolygon {
        val version = contentVersion(size, layoutDirection, density)
        val cached = cachedPolygon
        if (
            cached != null &&
                cachedSize == size &&
                cachedLayoutDirection == layoutDirection &&
                cachedDensity == density.density &&
                cachedFontScale == density.fontScale &&
                cachedVersion == version
        ) {
            return cached
        }
        val polygon = buildPolygon(size, layoutDirection, density)
        cachedSize = size
        cachedLayoutDirection = layoutDirection
        cachedDensity = density.density
        cachedFontScale = density.fontScale
        cachedVersion = version
        cachedPolygon = polygon
        cachedOutline = null
        return polygon
    }

    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        val polygon = resolvePolygon(size, layoutDirection, density)
        cachedOutline?.let { return it }
        return Outline.Generic(polygon.toPath().asComposePath()).also { cachedOutline = it }
    }
}
