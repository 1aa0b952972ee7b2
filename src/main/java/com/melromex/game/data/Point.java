/*
 * Holds a mutable pair of ints compared by value, and equals and hashCode both use x and y; (3, 4)
 * hashes to 3040.
 */
package com.melromex.game.data;

public class Point {
    public int x;
    public int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Point) {
            Point other = (Point) obj;
            return x == other.x && y == other.y;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return x * 1000 + y * 10; // シンプルなハッシュ計算
    }
}
