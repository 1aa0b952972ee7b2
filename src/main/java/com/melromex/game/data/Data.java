package com.melromex.game.data;

public class Data {
	/**
	 * z is 1 for a tile that was absorbed, 0 for a tile that fell, or a tile value for a merge
	 * target.
	 */
	public int x, y, z;
	
	public Data(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	// Value equality over (x, y, z), so a source cell recorded again replaces its earlier map entry.
	// Without equals/hashCode the map keys would compare by identity instead.
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		Data data = (Data) o;
		return x == data.x && y == data.y && z == data.z;
	}

	@Override
	public int hashCode() {
		int result = x;
		result = 31 * result + y;
		result = 31 * result + z;
		return result;
	}
}
