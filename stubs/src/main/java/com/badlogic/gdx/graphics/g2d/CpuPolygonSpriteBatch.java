// Stand-in for libGDX's CpuPolygonSpriteBatch, not served here (libGDX 1.9.12 doesn't hold it): a plain PolygonSpriteBatch.
package com.badlogic.gdx.graphics.g2d;

/**
 * A PolygonSpriteBatch as it is: transform matrices are not applied on the CPU, so a changed
 * transform matrix flushes the batch as usual.
 */
public class CpuPolygonSpriteBatch extends PolygonSpriteBatch {
}
