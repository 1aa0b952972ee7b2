/*
 * Runs a merge on its own grid in waves. slideTile merges the tile at a cell with equal tiles
 * above, left and right, then hands the affected cells to resolveMerges. resolveMerges pulls tiles
 * from row+1 into gaps, absorbs equal neighbours and lifts tiles into empty cells above. It then
 * calls itself with every cell it changed, until a wave changes nothing. merged holds the board as
 * it was before the slide, with cells zeroed as they empty; a non-zero entry above a cell holds
 * its tile back for one wave.
 */
package com.melromex.game.board2;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Queue;

public class TileMerger {
	private int[][] tiles = new int[6][5];
	private int[][] merged = new int[6][5];
	
	/**
	 * Set by slideTile. In resolveMerges, a horizontal-only pair is placed in this column.
	 */
	int lastColumn;
	
	public TileMerger() {
	}
	
	public void slideTile(int row, int col) {
		if (row >= 6 || row < 0 || col < 0 || col >= 5) {
			return;
		}
		
		lastColumn = col;
		
		// Snapshot taken before any change. Only cells emptied later are zeroed in it.
		for (int x = 0; x < 6; x++) {
			for (int y = 0; y < 5; y++) {
				merged[x][y] = tiles[x][y];
			}
		}
		
		int value = tiles[row][col];
		
		ArrayDeque<Pair> tilesToResolve = new ArrayDeque<Pair>();
		HashMap<TileMove, TileMove> moves = new HashMap<TileMove, TileMove>();
		
		int c = 0;
		
		boolean hasleft = false, hasright = false;
		
		if (row - 1 >= 0 && tiles[row - 1][col] == value) {
			tiles[row-1][col] = 0;
			c++;
			moves.put(new TileMove(row-1, col, 1), new TileMove(row, col, value));
			merged[row-1][col] = 0;
		}
		
		if (col - 1 >= 0 && tiles[row][col - 1] == value) {
			c++;
			tiles[row][col - 1] = 0;
			hasleft = true;			
			
			moves.put(new TileMove(row, col - 1, 1), new TileMove(row, col, value));
		}
		
		if (col + 1 < 5 && tiles[row][col + 1] == value) {
			c++;
			tiles[row][col + 1] = 0;
			hasright = true;
			moves.put(new TileMove(row, col + 1, 1), new TileMove(row, col, value));
		}
		
		value = value * (int) Math.pow(2, c);
		tiles[row][col] = value;
		
		// With no match, nothing is queued and the grid is unchanged.
		if (c == 0) return;
		
		// Queues the merged cell and any emptied side cells, so the gaps get filled from row+1.
		tilesToResolve.offer(new Pair(row, col));
		if (hasleft) tilesToResolve.offer(new Pair(row, col - 1));
		if (hasright) tilesToResolve.offer(new Pair(row, col + 1));
		
		resolveMerges(tilesToResolve, 1);	
	}	
	
	public void resolveMerges(Queue<Pair> cells, int recursion) {
		ArrayDeque<Pair> cellsChanged = new ArrayDeque<Pair>();
		
		// The flags are cleared only once a merge has been applied.
		boolean hasup = false, hasleft = false, hasright = false;
		
		cellloop:
		while (cells.size() > 0) {
			Pair cell = cells.poll();
			int x = cell.first;
			int y = cell.second;
			int c = 0;
			
			// An empty cell takes the tile from row+1 and queues row+1 so that it refills in turn.
			// An equal tile at row+1 is absorbed instead.
			if (x + 1 < 6 && tiles[x + 1][y] != 0) {
				if (tiles[x][y] == 0) {					
					tiles[x][y] = tiles[x + 1][y];
					tiles[x + 1][y] = 0;
					merged[x + 1][y] = 0;
					
					cells.offer(new Pair(x + 1, y));
					cellsChanged.offer(new Pair(x, y));
					continue;
				} else if (tiles[x][y] == tiles[x + 1][y]){
					c++;
					tiles[x + 1][y] = 0;
					merged[x + 1][y] = 0;
					cells.offer(new Pair(x + 1, y));
				}
			}
			
			// Above is empty: any pending absorption from below is applied, then the tile moves up
			// unless merged still marks the cell above.
			if (x - 1 >= 0 && tiles[x - 1][y] == 0) {
				tiles[x][y] *= (int) Math.pow(2, c);
				if (tiles[x][y] == 0) {
					continue;
				} else if (merged[x - 1][y] == 0) {
					tiles[x - 1][y] = tiles[x][y];
					tiles[x][y] = 0;
					
					if (x + 1 < 6)
					cells.offer(new Pair(x+1, y));
					
					cellsChanged.offer(new Pair(x - 1, y));
					continue;
				} else {
					// Clearing the mark and queueing this cell for the next wave lets the tile
					// move up on that wave.
					merged[x - 1][y] = 0;
					cellsChanged.offer(new Pair(x, y));
					continue;
				}
			} else if (x - 1 >= 0 && tiles[x][y] == tiles[x - 1][y] && tiles[x - 1][y] != 0) {
				// The tile above also matches its own side neighbour, so it is put at the front of
				// the queue to merge that group first.
				if (y - 1 >= 0 && tiles[x - 1][y] == tiles[x - 1][y - 1]) {
					Queue<Pair> newCells = new ArrayDeque<Pair>();
					newCells.offer(new Pair(x - 1, y));
					
					while (cells.size() > 0) {
						newCells.offer(cells.poll());						
					}
					
					cells = newCells;					
					continue cellloop;
				}
				
				if (y + 1 < 5 && tiles[x - 1][y] == tiles[x - 1][y + 1]) {
					Queue<Pair> newCells = new ArrayDeque<Pair>();
					newCells.offer(new Pair(x - 1, y));
					
					while (cells.size() > 0) {
						newCells.offer(cells.poll());						
					}
					
					cells = newCells;
					continue cellloop;
				}
				
				c++;
				tiles[x - 1][y] = 0;
				merged[x - 1][y] = 0;
				hasup = true;
			}
			
			if (y - 1 >= 0 && tiles[x][y - 1] != 0 && tiles[x][y - 1] == tiles[x][y]) {
				// The left neighbour is the middle of a run of three, so this cell only applies
				// its pending factor and queues that neighbour to merge the run.
				if (y - 2 >= 0 && tiles[x][y - 2] == tiles[x][y] && !(y + 1 < 5 && tiles[x][y + 1] == tiles[x][y])) {
					tiles[x][y] = tiles[x][y] * (int) Math.pow(2, c);
					hasup = false;
					cellsChanged.offer(new Pair(x, y - 1));
					continue;
				}
				c++;
				hasleft = true;
			}

			if (y + 1 < 5 && tiles[x][y + 1] != 0 && tiles[x][y + 1] == tiles[x][y]) {				
				if (y + 2 < 5 && tiles[x][y + 2] == tiles[x][y] && !(y - 1 >= 0 && tiles[x][y - 1] == tiles[x][y])) {
					tiles[x][y] = tiles[x][y] * (int) Math.pow(2, c);
					hasup = false;
					cellsChanged.offer(new Pair(x, y + 1));
					continue;
				}
				
				hasright = true;
				c++;				
			}
			
			if (c == 0) {
				continue;
			}
			
			// Example: above and left matched, so c=2 and a 2 becomes 8.
			int newTile = tiles[x][y] * (int)(Math.pow(2, c));
			
			// A single side match with no vertical match places the result according to
			// lastColumn; every other combination keeps it at this cell.
			if (hasup == false && hasleft != hasright) {
				if (hasleft) {
					if (lastColumn != y - 1) {
						tiles[x][y] = newTile;
						tiles[x][y - 1] = 0;
					} else {
						tiles[x][y - 1] = newTile;
						tiles[x][y] = 0;
					}
					
					cellsChanged.offer(new Pair(x, y));
					cellsChanged.offer(new Pair(x, y - 1));
				} else if (hasright) {
					if (lastColumn != y + 1) {
						tiles[x][y] = newTile;
						tiles[x][y + 1] = 0;
					} else {
						tiles[x][y + 1] = newTile;
						tiles[x][y] = 0;
					}
					
					cellsChanged.offer(new Pair(x, y));
					cellsChanged.offer(new Pair(x, y + 1));
				}
			} else {
				cellsChanged.offer(new Pair(x, y));
				
				if (hasleft) {
					tiles[x][y - 1] = 0;
					cellsChanged.offer(new Pair(x, y - 1));
				}

				if (hasright) {
					tiles[x][y + 1] = 0;
					cellsChanged.offer(new Pair(x, y + 1));
				}

				tiles[x][y] = newTile;
			}
			
			hasup = false;
			hasleft = false;
			hasright = false;
		}
		
		// Recurses on the changed cells until a wave records no change.
		if (cellsChanged.size() > 0) {
			resolveMerges(cellsChanged, recursion + 1);
		}
	}

	public void setTiles(int[][] tiles) {
		this.tiles = tiles;
	}
}
