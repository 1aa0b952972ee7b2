/*
 * Keeps a 6-row by 5-column grid of tile values, where 0 means an empty cell, along with a score,
 * a stack of cell sets still to be revisited, and a map of recorded tile movements. A turn runs as
 * follows: pickTile empties a cell, then applyGravity pulls tiles from higher row indexes into the
 * gap, then undo pops stack entries and runs resolveCell on each cell. resolveCell and dropTile
 * merge equal neighbours into one tile worth the value doubled once per absorbed tile. The result
 * is added to the score, and results of 1024 or more are counted in GameStorage. Each mutating
 * step pushes the cells it touched, so that later passes resolve them.
 */
package com.melromex.game.board2;

import com.melromex.game.animation.GameStorage;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Stack;

public class GameBoard {
	
	/**
	 * Indexed [row][column]. Gravity moves a tile from row+1 into row, so tiles settle toward row
	 * 0.
	 */
	private int[][] tiles = new int[6][5]; 
	/**
	 * Holds the column of the latest pickTile or dropTile. resolveCell uses it to decide which
	 * cell keeps the result of a two-tile horizontal merge.
	 */
	private int score, lastColumn;
	/**
	 * Each entry is the ordered set of cells touched by one step. applyGravity reads the top entry
	 * without removing it; undo pops it.
	 */
	private Stack<LinkedHashSet<Pair>> history = new Stack<LinkedHashSet<Pair>>();
	/**
	 * Maps a source cell to its destination cell and tile value. The source carries 0 when the
	 * tile fell and 1 when it was absorbed in a merge. Only reset clears this map.
	 */
	private HashMap<TileMove, TileMove> moves = new HashMap<TileMove, TileMove>();
	
	public GameBoard() {
		reset();
	}
	
	/**
	 * Fills an empty cell from row+1, then repeats one row further, so a gap closes by shifting
	 * the run below it up by one. It stops at a non-empty cell, past the last row, or when the
	 * cell below is also empty. Example: rows 2..4 of a column hold 0, 4, 8. Row 2 gets 4, row 3
	 * then gets 8, and row 4 is left empty, with two one-cell entries pushed.
	 */
	private void fallDown(int row, int col) {
		if (row >= 6 || row < 0 || col < 0 || col >= 5 || tiles[row][col] != 0) {
			return;
		}
		
		if (row + 1 < 6 && tiles[row + 1][col] != 0) {
			tiles[row][col] = tiles[row + 1][col];
			tiles[row + 1][col] = 0;
			moves.put(new TileMove(row + 1, col, 0), new TileMove(row, col, tiles[row][col]));
			LinkedHashSet<Pair> cells = new LinkedHashSet<Pair>();
			cells.add(new Pair(row, col));
			// Each filled cell becomes its own history entry, so a later undo checks it for
			// merges.
			history.push(cells);
		} else {
			return;
		}
		
		fallDown(row + 1, col);
	}
	
	/**
	 * Looks for a merge at one cell. An empty cell pulls a tile up from row+1, and both cells are
	 * resolved again. A non-empty cell first tries a match at row+1, combined with the left and/or
	 * right neighbour. Otherwise it tries left, right and row-1 matches, but first checks whether
	 * a neighbour belongs to a larger group; if so, it hands the work to that neighbour.
	 */
	private void resolveCell(int row, int col) {
		if (row >= 6 || row < 0 || col < 0 || col >= 5) {
			return;
		}
		
		int value = tiles[row][col];

		if (value == 0) {
			if (row + 1 < 6 && tiles[row + 1][col] != 0) {
				tiles[row][col] = tiles[row + 1][col];
				tiles[row + 1][col] = 0;
				moves.put(new TileMove(row + 1, col, 0), new TileMove(row, col, tiles[row][col]));
			} else {
				return;
			}
			// The vacated row+1 is refilled from further down first. Then this cell, which now
			// holds a value, is checked for merges.
			resolveCell(row + 1, col);
			resolveCell(row, col);			
			return;
		}
	
		LinkedHashSet<Pair> cellsChanged = new LinkedHashSet<Pair>();
		
		// A match at row+1 is settled entirely inside this block, which returns, so row-1 is never
		// examined in that case.
		if (row + 1 < 6 && value == tiles[row + 1][col]) {
			if (col - 1 >= 0 && value == tiles[row][col - 1]) {
				if (col + 1 < 5 && value == tiles[row][col + 1]) {
					tiles[row + 1][col] = 0;
					tiles[row][col - 1] = 0;
					tiles[row][col + 1] = 0; 
					
					// Three absorbed tiles give a factor of 8. For example, four 2s become a 16
					// here.
					tiles[row][col] = value * 8;
					score += tiles[row][col];
					
					// GameStorage keeps a count per tile value, keyed by the value as a string,
					// and only results of 1024 or more are counted.
					if (tiles[row][col] >= 1024) {
						GameStorage.getInstance().putValue(tiles[row][col] + "", GameStorage.getInstance().getStoredCount(tiles[row][col]) + 1);
					}

					moves.put(new TileMove(row + 1, col, 1), new TileMove(row, col, value));
					moves.put(new TileMove(row, col - 1, 1), new TileMove(row, col, value));
					moves.put(new TileMove(row, col + 1, 1), new TileMove(row, col, value));
					
					cellsChanged.add(new Pair(row, col - 1));
					cellsChanged.add(new Pair(row, col + 1));
					cellsChanged.add(new Pair(row + 1, col));
					cellsChanged.add(new Pair(row, col));
					
					history.push(cellsChanged);
					return;
				}
				
				tiles[row + 1][col] = 0;
				tiles[row][col - 1] = 0;
				tiles[row][col] = value * 4;
				score += tiles[row][col];
				
				if (tiles[row][col] >= 1024) {
					GameStorage.getInstance().putValue(tiles[row][col] + "", GameStorage.getInstance().getStoredCount(tiles[row][col]) + 1);
				}
				
				moves.put(new TileMove(row + 1, col, 1), new TileMove(row, col, value));
				cellsChanged.add(new Pair(row + 1, col));
				moves.put(new TileMove(row, col - 1, 1), new TileMove(row, col, value));
				cellsChanged.add(new Pair(row, col - 1));
				cellsChanged.add(new Pair(row, col));
			} else if (col + 1 < 5 && value == tiles[row][col + 1]) {
				tiles[row + 1][col] = 0;
				tiles[row][col + 1] = 0;
				tiles[row][col] = value * 4;
				score += tiles[row][col];
				
				if (tiles[row][col] >= 1024) {
					GameStorage.getInstance().putValue(tiles[row][col] + "", GameStorage.getInstance().getStoredCount(tiles[row][col]) + 1);
				}
				
				moves.put(new TileMove(row, col + 1, 1), new TileMove(row, col, value));
				cellsChanged.add(new Pair(row, col + 1));
				moves.put(new TileMove(row + 1, col, 1), new TileMove(row, col, value));
				cellsChanged.add(new Pair(row + 1, col));
				cellsChanged.add(new Pair(row, col));
			} else {
				// Only row+1 matches. Nothing merges at this cell; the lower cell is resolved
				// instead, where it may join its own neighbours.
				resolveCell(row + 1, col);
			}
			
			if (cellsChanged.size() > 0) {
				history.push(cellsChanged);
			}
		
			return;
		}
		
		boolean hasLeft = false, hasRight = false, hasUp = false;
		int c = 0;
		
		if (col - 1 >= 0 && tiles[row][col - 1] == value) {
			hasLeft = true;
			// Left matches but right does not. If the left tile also matches the tile below it,
			// above it, or two columns over, resolving from the left cell forms the larger group.
			if (col + 1 >= 5 || tiles[row][col + 1] != value) {
				
				// Analiza tasteczków naokoło, żeby nie dokonać złego ruchu
				if (row + 1 < 6 && tiles[row + 1][col - 1] == value) {
					resolveCell(row, col - 1);
					return;
				} else if (row - 1 >= 0 && tiles[row - 1][col - 1] == value) {
					resolveCell(row, col - 1);
					return;
				} else if (col - 2 >= 0 && tiles[row][col - 2] == value) {
					resolveCell(row, col - 1);
					return;
				}
			}
			
			// c counts absorbed tiles; each one doubles the merged value.
			c++;
		}
		
		if (col + 1 < 5 && tiles[row][col + 1] == value) {
			hasRight = true;
			if (col - 1 < 0 || tiles[row][col - 1] != value) {		
				
				// Analiza tasteczków naokoło, żeby nie dokonać złego ruchu
				if (row + 1 < 6 && tiles[row + 1][col + 1] == value && tiles[row + 1][col] != value) {
					resolveCell(row, col + 1);
					return;
				} else if (row - 1 >= 0 && tiles[row - 1][col + 1] == value && tiles[row - 1][col] != value) {
					resolveCell(row, col + 1);
					return;
				} else if (col + 2 < 5 && tiles[row][col + 2] == value && (col - 1 < 0 || tiles[row][col - 1] != value)) {
					resolveCell(row, col + 1);
					return;
				}
			}
			
			c++;
		}
		
		if (row - 1 >= 0 && tiles[row - 1][col] == value) {
			// Left, right and above all match, forming a T of four tiles that becomes value*8.
			if (hasLeft && hasRight) {
				
				tiles[row][col - 1] = 0;
				tiles[row][col + 1] = 0;
				tiles[row - 1][col] = 0;
				
				moves.put(new TileMove(row, col - 1, 1), new TileMove(row, col, value));
				moves.put(new TileMove(row, col + 1, 1), new TileMove(row, col, value));
				moves.put(new TileMove(row - 1, col, 1), new TileMove(row, col, value));

				cellsChanged.add(new Pair(row, col - 1));
				cellsChanged.add(new Pair(row, col + 1));
				cellsChanged.add(new Pair(row - 1, col));
				cellsChanged.add(new Pair(row, col));
				
				tiles[row][col] = value * 8;
				score += tiles[row][col];
				
				if (tiles[row][col] >= 1024) {
					GameStorage.getInstance().putValue(tiles[row][col] + "", GameStorage.getInstance().getStoredCount(tiles[row][col]) + 1);
				}
				
				history.push(cellsChanged);
				return;
				
			}
			
			// The tile above also matches one of its own side neighbours, so resolving from above
			// merges that bigger group.
			if (col - 1 >= 0 && tiles[row - 1][col - 1] == value) {
				resolveCell(row - 1, col);
				return;
			} 
			
			if (col + 1 < 5 && tiles[row - 1][col + 1] == value) {
				resolveCell(row - 1, col);
				return;
			} 
			
			// The tile above is absorbed here. hasUp then stops the lastColumn placement below
			// from applying.
			c++;
			tiles[row - 1][col] = 0;
			
			moves.put(new TileMove(row - 1, col, 1), new TileMove(row, col, value));
			cellsChanged.add(new Pair(row - 1, col));				
			cellsChanged.add(new Pair(row, col));
			hasUp = true;
		}
		
		// Example: left and above both matched, so c=2 and a 4 becomes 16.
		if (c != 0) {
			if (hasLeft && hasRight) {
				tiles[row][col - 1] = 0;
				tiles[row][col + 1] = 0;
				
				moves.put(new TileMove(row, col - 1, 1), new TileMove(row, col, value));
				moves.put(new TileMove(row, col + 1, 1), new TileMove(row, col, value));
				
				cellsChanged.add(new Pair(row, col - 1));
				cellsChanged.add(new Pair(row, col + 1));
				cellsChanged.add(new Pair(row, col));
				
				tiles[row][col] = value * (int)(Math.pow(2, c));
				score += tiles[row][col];
				
				if (tiles[row][col] >= 1024) {
					GameStorage.getInstance().putValue(tiles[row][col] + "", GameStorage.getInstance().getStoredCount(tiles[row][col]) + 1);
				}
				
			} else if (hasLeft) {
				// A horizontal pair with no vertical match lands in the column picked last.
				// Example: lastColumn=1, col=2 and only the left neighbour matches. The merged
				// tile goes to column 1, and column 2 is emptied.
				if (!hasUp && lastColumn == col - 1) {
					tiles[row][col] = 0;
					
					moves.put(new TileMove(row, col, 1), new TileMove(row, col - 1, value));
					
					cellsChanged.add(new Pair(row, col));
					cellsChanged.add(new Pair(row, col - 1));
					
					tiles[row][col - 1] = value * (int)(Math.pow(2, c));
					score += tiles[row][col - 1];
					
					if (tiles[row][col - 1] >= 1024) {
						GameStorage.getInstance().putValue(tiles[row][col - 1] + "", GameStorage.getInstance().getStoredCount(tiles[row][col - 1]) + 1);
					}
					
				} else {
					tiles[row][col - 1] = 0;
					
					moves.put(new TileMove(row, col - 1, 1), new TileMove(row, col, value));
					cellsChanged.add(new Pair(row, col - 1));
					cellsChanged.add(new Pair(row, col));
					
					tiles[row][col] = value * (int)(Math.pow(2,  c));
					score += tiles[row][col];
					
					if (tiles[row][col] >= 1024) {
						GameStorage.getInstance().putValue(tiles[row][col] + "", GameStorage.getInstance().getStoredCount(tiles[row][col]) + 1);
					}
				}
			} else if (hasRight) {
				if (!hasUp && lastColumn == col + 1) {
					tiles[row][col] = 0;
					
					moves.put(new TileMove(row, col, 1), new TileMove(row, col + 1, value));
					cellsChanged.add(new Pair(row, col));
					cellsChanged.add(new Pair(row, col + 1));
					
					tiles[row][col + 1] = value * (int)(Math.pow(2, c));
					score += tiles[row][col + 1];
					
					if (tiles[row][col + 1] >= 1024) {
						GameStorage.getInstance().putValue(tiles[row][col + 1] + "", GameStorage.getInstance().getStoredCount(tiles[row][col + 1]) + 1);
					}				
				} else {
					tiles[row][col + 1] = 0;
					
					moves.put(new TileMove(row, col + 1, 1), new TileMove(row, col, value));
					cellsChanged.add(new Pair(row, col + 1));
					cellsChanged.add(new Pair(row, col));
					
					tiles[row][col] = value * (int)(Math.pow(2, c));
					score += tiles[row][col];
					
					if (tiles[row][col] >= 1024) {
						GameStorage.getInstance().putValue(tiles[row][col] + "", GameStorage.getInstance().getStoredCount(tiles[row][col]) + 1);
					}
				}
			} else {
				// Only the tile above matched; it was already cleared earlier, so the value
				// doubles in place.
				tiles[row][col] = value * (int)(Math.pow(2, c));
				score += tiles[row][col];
				
				if (tiles[row][col] >= 1024) {
					GameStorage.getInstance().putValue(tiles[row][col] + "", GameStorage.getInstance().getStoredCount(tiles[row][col]) + 1);
				}
			}
		}		
				
		// An entry is pushed only when a merge happened, so a later undo rechecks those cells.
		if (cellsChanged.size() > 0)
			history.push(cellsChanged);
	}
	
	/**
	 * Empties a non-empty cell inside the grid and pushes it as a one-cell history entry. An
	 * out-of-range or empty cell returns false with nothing changed.
	 */
	public boolean pickTile(int i, int j) {
		if (i >= 6 || j >= 5 || i < 0 || j < 0) {
			return false;
		}
		
		if (tiles[i][j] == 0) {
			return false;
		}
		
		tiles[i][j] = 0;
		LinkedHashSet<Pair> removedTile = new LinkedHashSet<Pair>();
		removedTile.add(new Pair(i, j));
		history.push(removedTile);
		
		lastColumn = j;
		
		return true;
	}
	
	public void applyGravity() {
		if (history.size() == 0) {
			// Nie dodano kamienia to podniesienia, a więc historia nie istnieje.
			return;
		}
		
		// The top entry stays on the stack. fallDown pushes its own entries above it, so undo pops
		// those filled cells first.
		LinkedHashSet<Pair> deadCells = history.peek();
	
		// Przejdź wszystkie kamienie i przeciągnij je do dołu
		for (Pair cell : deadCells) {
			fallDown(cell.first, cell.second);
		}
	}
	
	/**
	 * Pops the top entry and resolves each of its cells; resolveCell may push further entries. If
	 * the moves map is still empty afterwards, it pops again. This goes on down the stack until a
	 * move is recorded or the stack runs out.
	 */
	public void undo() {
		if (history.size() == 0) {
			// Nie doda się żadnych kamieni, więc się nic nie stało.
			return;
		}
		
		LinkedHashSet<Pair> badTile = history.pop();
		
		// Rozwiąż wszystkie kamienie
		for (Pair pair : badTile) {
			resolveCell(pair.first, pair.second);
		}
		
		if (moves.size() == 0) {
			undo();
		}
	}
	
	// Rozpoczyna nową grę
	public void reset() {
		// The array is cleared in place, so a reference obtained from getTiles sees the new board.
		// lastColumn keeps its value.
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 5; j++) {
				tiles[i][j] = 0;
			}
		}
		
		score = 0;
		history.clear();
		moves.clear();
	}
	
	/**
	 * Returns true as soon as any of the five columns in row index 3 is occupied.
	 */
	public boolean hasTilesInRowThree() {
		for (int i = 0; i < 5; i++) {
			if (tiles[3][i] != 0) {
				return true;
			}
		}
		
		return false;
	}
	
	public int countTiles() {
		int c = 0;
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 5; j++) {
				if (tiles[i][j] != 0) {
					c++;
				}
			}
		}
		
		return c;
	}
	
	public int getScore() {
		return score;
	}
	
	/**
	 * Returns the live array itself, so a caller's writes change this board.
	 */
	public int[][] getTiles() {
		return tiles;
	}

	/**
	 * Counts empty cells in rows 0 through 4 only, across all 5 columns, then adds 1. A fully
	 * empty board gives 25 + 1 = 26.
	 */
	public int countEmptyCells() {
		int c = 0;
		for (int i = 0; i < 5; i++) {
			for (int j = 0; j < 5; j++) {
				if (tiles[i][j] == 0) {
					c++;
				}
			}
		}
		
		return c + 1;
	}

	/**
	 * Returns the live map; callers read and clear the recorded movements through it.
	 */
	public HashMap<TileMove, TileMove> getMoves() {
		return moves;
	}

	public Stack<LinkedHashSet<Pair>> getHistory() {
		return history;
	}	
	
	/**
	 * Empties rows 5, 4 and 3 and returns the number of rows cleared. Score, history and moves are
	 * left as they are.
	 */
	public int clearLowerRows() {
		for (int i = 5; i >= 3; i--) {
			for (int j = 0; j < 5; j++) {
				tiles[i][j] = 0;
			}
		}
		
		return 3;
	}

	public void setScore(int score) {
		this.score = score;
	}

	/**
	 * Stores the given array itself. Every loop and bounds check here assumes 6 rows of 5 columns.
	 */
	public void setTiles(int[][] tiles) {
		this.tiles = tiles;
	}

	/**
	 * Merges the tile at a cell with equal tiles above it and to its right and left, clearing
	 * them, and stores value times 2^c. Unlike resolveCell, it ignores row+1 and does no
	 * lastColumn placement.
	 */
	public void dropTile(int row, int col) {
		if (row >= 6 || row < 0 || col < 0 || col >= 5) {
			return;
		}
		
		lastColumn = col;
		
		int value = tiles[row][col];
		LinkedHashSet<Pair> protectedTiles = new LinkedHashSet<Pair>();
		
		int c = 0;
		
		if (row - 1 >= 0 && tiles[row - 1][col] == value) {
			tiles[row - 1][col] = 0;
			c++;
			
			moves.put(new TileMove(row - 1, col, 1), new TileMove(row, col, value));
			protectedTiles.add(new Pair(row - 1, col));
		}
		
		if (col + 1 < 5 && tiles[row][col + 1] == value) {
			c++;
			tiles[row][col + 1] = 0;
			moves.put(new TileMove(row, col + 1, 1), new TileMove(row, col, value));
			protectedTiles.add(new Pair(row, col + 1));
		}
		
		if (col - 1 >= 0 && tiles[row][col - 1] == value) {
			c++;
			tiles[row][col - 1] = 0;
			moves.put(new TileMove(row, col - 1, 1), new TileMove(row, col, value));
			protectedTiles.add(new Pair(row, col - 1));
		}

		int newValue = (int) Math.pow(2, c) * value;
		tiles[row][col] = newValue;
		
		// Because this cell is always added, the set is never empty, and every call pushes a
		// history entry.
		protectedTiles.add(new Pair(row, col));
		
		if (protectedTiles.size() > 0) {
			history.push(protectedTiles);
			
			// The score grows only when something merged. Example: a 4 with equal tiles above and
			// to the right gives c=2, newValue 16, and adds 16.
			if (newValue > value) {
				score += newValue;		
			}
		}
	}
}
