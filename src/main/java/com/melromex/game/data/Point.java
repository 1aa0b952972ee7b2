package com.melromex.game.board2;

public class Pair {
    public int first;
    public int second;

    public Pair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Pair) {
            Pair other = (Pair) obj;
            return first == other.first && second == other.second;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Equal pairs give equal hashes, as equals requires. Distinct pairs can collide, e.g.
        // (0,100) and (1,0) both give 1000.
        return first * 1000 + second * 10; // シンプルなハッシュ計算
    }
}
