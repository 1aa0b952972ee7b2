/*
 * Runs a merge puzzle on a 6-row by 5-column int grid where 0 means empty and row 0 is the bottom,
 * since tiles fall from row+1 into row. tapCell removes a tile and combineGroup merges a tile with
 * its equal neighbours, and each puts sets of cells on a pending stack and loops until the stack
 * is empty. Each pass first lets tiles fall into the top set's cells through dropTop and fallTile,
 * and every fall pushes its own set. It then pops one set and runs mergeAt on its cells, which may
 * push more sets. Falls and merges are recorded in history, and merged values are added to score.
 */
package com.melromex.game.board2;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Stack;

public class MergeBoard
{
	/**
	 * Indexed grid[row][col]; every bound check below uses 6 and 5 to match.
	 */
	private int[][] grid = new int[6][5];
	private int score;
	/**
	 * Column of the last tapCell or combineGroup call; in a two-tile sideways merge it decides
	 * which cell keeps the result, and reset does not clear it.
	 */
	private int lastCol;
	/**
	 * Cell sets still to settle, handled newest first.
	 */
	private Stack<LinkedHashSet<Pair>> pendingSets = new Stack<LinkedHashSet<Pair>>();
	/**
	 * Maps the cell a tile left to the cell it went to and its value; the third TileMove argument
	 * is 0 for falls and 1 for tiles merged away, and entries build up until reset.
	 */
	private HashMap<TileMove, TileMove> history = new HashMap<TileMove, TileMove>();
	
	public MergeBoard() 
	{
		reset();
	}
	
	/**
	 * Peeks without popping, so the set stays for a later pass; fallTile may push new sets on top,
	 * and processPending pops the newest of those first.
	 */
	private void dropTop()
	{
		if(pendingSets.size() == 0)
			return;
		for(Pair p : pendingSets.peek())
			fallTile(p.first, p.second);
	}
	/**
	 * Pops one set and merges at each of its cells; it goes straight on to the next set only while
	 * history is empty.
	 */
	private void processPending()
	{
	
		if(pendingSets.size() == 0)
			return;

		for(Pair p : pendingSets.pop())
			mergeAt(p.first, p.second);

		if(history.size() == 0)
			processPending();
		
	}
	private void reset()
	{
		for(int a1=0; a1<6; a1++)
			for(int a2=0; a2<5; a2++)
				grid[a1][a2] = 0;
		score = 0;
		pendingSets.clear();
		history.clear();
	}
	/**
	 * Acts only on an empty in-range cell: the tile at row+1 drops one cell, a set holding the
	 * landing cell is pushed so it gets merge-checked, and the vacated cell is handled the same
	 * way. For example, tiles at rows 1 and 2 over an empty row 0 end up at rows 0 and 1, with two
	 * sets pushed, and a gap stops the shift.
	 */
	private void fallTile(int row, int col)
	{
		if(row >= 6 || row < 0 || col < 0 || col >= 5 || grid[row][col] != 0)
			return;
		if(row+1<6 && grid[row+1][col] != 0)
		{
			grid[row][col] = grid[row+1][col];
			grid[row+1][col] = 0;
			history.put(new TileMove(row+1, col, 0), new TileMove(row, col, grid[row][col]));
			LinkedHashSet<Pair> acts = new LinkedHashSet<Pair>();
			acts.add(new Pair(row, col));
			pendingSets.push(acts);
			fallTile(row+1, col);
		}
	}
	private int countTiles()
	{
		int cn = 0;
		for(int a1=0; a1<6; a1++)
			for(int a2=0; a2<5; a2++)
				if(grid[a1][a2] != 0)
					cn++;
		return cn;
	}
	/**
	 * Merges a tile with equal neighbours, where row+1 is above and row-1 below; larger groups are
	 * tried first, and when a neighbour looks like the centre of a bigger group the call is passed
	 * to it. The changed cells are pushed as one set so they fall and merge again later.
	 */
	private void mergeAt(int row, int col)
	{
		if(row >= 6 || row < 0 || col < 0 || col >= 5)
			return;
		if(grid[row][col] == 0)
		{
			//attempt to drop the tile down
			if(row+1<6 && grid[row+1][col] != 0)
			{
				grid[row][col] = grid[row+1][col];
				grid[row+1][col] = 0;
				history.put(new TileMove(row+1, col, 0), new TileMove(row, col, grid[row][col]));
				// Recurses on the vacated cell above to pull the rest of the column down, then
				// rechecks this cell now that it holds a tile.
				mergeAt(row+1, col);
				mergeAt(row, col);
			}
			return;
		}
		LinkedHashSet<Pair> acts = new LinkedHashSet<Pair>();
		int tileVal = grid[row][col];
		//combine with the tile above and both side tiles if possible
		if(row+1<6 && tileVal == grid[row+1][col] && col-1 >= 0 && tileVal == grid[row][col-1] && col+1 < 5  && tileVal == grid[row][col+1])
		{
			grid[row+1][col] = 0;
			grid[row][col - 1] = 0;
			grid[row][col + 1] = 0;
			// Three equal neighbours: four 2s become a 16 here, and 16 is added to score.
			grid[row][col] = tileVal * 8;
			score += grid[row][col];
			history.put(new TileMove(row+1, col, 1), new TileMove(row, col, tileVal));
			history.put(new TileMove(row, col-1, 1), new TileMove(row, col, tileVal));
			history.put(new TileMove(row, col+1, 1), new TileMove(row, col, tileVal));
			acts.add(new Pair(row, col - 1));
			acts.add(new Pair(row, col + 1));
			acts.add(new Pair(row+1, col));
			acts.add(new Pair(row, col));
			pendingSets.push(acts);
			return;
		}
		//combine with the tile above and one side tile if possible
		 if(row+1<6 && tileVal == grid[row+1][col] && col-1 >= 0 && tileVal == grid[row][col-1])
		{
			grid[row+1][col] = 0;
			grid[row][col - 1] = 0;
			// Two partners quadruple the value, e.g. three 4s become 16.
			grid[row][col] = tileVal * 4;
			score += grid[row][col];
			history.put(new TileMove(row+1, col, 1), new TileMove(row, col, tileVal));
			acts.add(new Pair(row+1, col));
			history.put(new TileMove(row, col-1, 1), new TileMove(row, col, tileVal));
			acts.add(new Pair(row, col - 1));
			acts.add(new Pair(row, col));
		}
		else if(row+1<6 && tileVal == grid[row+1][col] && col+1 < 5 && tileVal == grid[row][col+1])
		{
			grid[row+1][col] = 0;
			grid[row][col + 1] = 0;
			grid[row][col] = tileVal * 4;
			score += grid[row][col];
			history.put(new TileMove(row, col+1, 1), new TileMove(row, col, tileVal));
			acts.add(new Pair(row, col + 1));
			history.put(new TileMove(row+1, col, 1), new TileMove(row, col, tileVal));
			acts.add(new Pair(row+1, col));
			acts.add(new Pair(row, col));
		}
		else if(row+1<6 && tileVal == grid[row+1][col]) 
			mergeAt(row+1, col);
		else
		{
			// Earlier branches handled every match above, so here partners are sought only left,
			// right and below; cmbCount counts them, and the result is tileVal times 2 to the
			// power cmbCount.
			int cmbCount = 0;
			boolean ignoreLeft = false, ignoreBelow = false, ignoreRight = false;
			//y grid: row
			//x grid: col
			
			if(col - 1 >= 0 && grid[row][col-1] == tileVal)
			{
				//hand the merge to the left tile when it belongs to a larger group
				if(!(col+1 < 5 && grid[row][col+1] == tileVal))
				{
					if(row+1<6 && grid[row+1][col-1] == tileVal)
					{
						mergeAt(row, col-1);
						return;
					}
					if(row-1>=0 && grid[row-1][col-1] == tileVal)
					{
						mergeAt(row, col-1);
						return;
					}
					if(col-2>=0 && grid[row][col-2] == tileVal)
					{
						mergeAt(row, col-1);
						return;
					}
				}
				// No bigger group around the left tile, so it joins this merge.
				ignoreLeft = true;
				cmbCount++;
			}
			if(col+1 < 5 && grid[row][col+1] == tileVal)
			{
				//hand the merge to the right tile when it belongs to a larger group
				if(!(col - 1 >= 0 && grid[row][col-1] == tileVal))
				{
					if(row+1<6 && grid[row+1][col+1] == tileVal && grid[row+1][col] != tileVal)
					{
						mergeAt(row, col+1);
						return;
					}
					if(row-1>=0 && grid[row-1][col+1] == tileVal && grid[row-1][col] != tileVal)
					{
						mergeAt(row, col+1);
						return;
					}
					if(col+2<5 && grid[row][col+2] == tileVal && !(col-1>=0 && grid[row][col-1] == tileVal))
					{
						mergeAt(row, col+1);
						return;
					}
				}
				ignoreRight = true;
				cmbCount++;
			}
			if(row-1>=0 && grid[row-1][col] == tileVal)
			{
				// Left, right and below all match, making four equal tiles, so the value is
				// multiplied by 8 and the merge ends here.
				if(ignoreLeft && ignoreRight)
				{
					grid[row][col-1] = 0;
					grid[row][col+1] = 0;
					grid[row-1][col] = 0;
					history.put(new TileMove(row, col-1, 1), new TileMove(row, col, tileVal));
					history.put(new TileMove(row, col+1, 1), new TileMove(row, col, tileVal));
					history.put(new TileMove(row-1, col, 1), new TileMove(row, col, tileVal));
					acts.add(new Pair(row, col-1));
					acts.add(new Pair(row, col+1));
					acts.add(new Pair(row-1, col));
					acts.add(new Pair(row, col));
					grid[row][col] = tileVal * 8;
					score += grid[row][col];
					pendingSets.push(acts);
					return;
				}
				// If the tile below has its own left or right partner, the merge starts from that
				// tile instead.
				if(col - 1 >= 0 && grid[row-1][col-1] == tileVal)
				{
					mergeAt(row-1, col);
					return;
				}
				if(col+1<5 && grid[row-1][col+1] == tileVal)
				{
					try
					{
						mergeAt(row-1, col);
						return;
					}
					finally
					{
					}
				}
				//merge the tile below into this one
				cmbCount++;
				// Absorbs the tile below; ignoreBelow then keeps the sideways branches from moving
				// the result off this cell.
				grid[row-1][col] = 0;
				history.put(new TileMove(row-1, col, 1), new TileMove(row, col, tileVal));
				acts.add(new Pair(row-1, col));
				acts.add(new Pair(row, col));
				ignoreBelow = true;
			}
			
			 if(cmbCount != 0)
			 {
				 
				 // Both sides matched with no partner below, so cmbCount is 2 and the value
				 // quadruples, e.g. three 8s make 32.
				 if(ignoreLeft && ignoreRight)
				 {

						grid[row][col - 1] = 0;
						grid[row][col + 1] = 0;
						history.put(new TileMove(row, col-1, 1), new TileMove(row, col, tileVal));
						acts.add(new Pair(row, col - 1));
						history.put(new TileMove(row, col+1, 1), new TileMove(row, col, tileVal));
						acts.add(new Pair(row, col + 1));
						acts.add(new Pair(row, col));
					
					grid[row][col] = tileVal * (int) Math.pow(2, cmbCount);
					score += grid[row][col];
				}
				else if(ignoreLeft)
				{
					// In a plain sideways pair the result lands in the last tapped or combined
					// column: with lastCol equal to col-1 the left cell doubles and this cell
					// empties.
					if(!ignoreBelow && lastCol == col - 1)
					{
						grid[row][col] = 0;
						history.put(new TileMove(row, col, 1), new TileMove(row, col-1, tileVal));
						acts.add(new Pair(row, col));
						acts.add(new Pair(row, col - 1));
						grid[row][col - 1] = tileVal * (int) Math.pow(2, cmbCount);
						score += grid[row][col-1];
					}
					else
					{
						grid[row][col - 1] = 0;
						history.put(new TileMove(row, col-1, 1), new TileMove(row, col, tileVal));
						acts.add(new Pair(row, col - 1));
						acts.add(new Pair(row, col));
						grid[row][col] = tileVal * (int) Math.pow(2, cmbCount);
						score += grid[row][col];
					}
				}
				else if(ignoreRight)
				{

					if(!ignoreBelow && lastCol == col + 1)
					{
						grid[row][col] = 0;
						history.put(new TileMove(row, col, 1), new TileMove(row, col+1, tileVal));
						acts.add(new Pair(row, col));
						acts.add(new Pair(row, col+1));
						
						grid[row][col+1] = tileVal * (int) Math.pow(2, cmbCount);
						score += grid[row][col + 1];
					}
					else
					{
						grid[row][col + 1] = 0;
						history.put(new TileMove(row, col+1, 1), new TileMove(row, col, tileVal));
						acts.add(new Pair(row, col + 1));
						acts.add(new Pair(row, col));
						grid[row][col] = tileVal * (int) Math.pow(2, cmbCount);
						score += grid[row][col];
					}
					
				}
				else
				{
					// Only the tile below matched, and it is already cleared and queued, so this
					// cell doubles.
					grid[row][col] = tileVal * (int) Math.pow(2, cmbCount);
					score += grid[row][col];
				}
			}
		}
		// A tile with no equal neighbour pushes nothing, and the chain ends there.
		if(acts.size() > 0)
		{
			pendingSets.push(acts);
		}
	}
	//returns the number of tiles left on the board
	public int tapCell(int row, int col)
	{
		
		// Empty or out-of-range taps change nothing and only report the count.
		if(row >= 6 || col >= 5 || row < 0 || col < 0 || grid[row][col] == 0)
			return countTiles();
		grid[row][col] = 0;
		
		LinkedHashSet<Pair> acts = new LinkedHashSet<Pair>();
		acts.add(new Pair(row, col));
		// Seeds the stack with the tapped cell so the column above falls into it.
		pendingSets.push(acts);		
		lastCol = col;
		
		// Repeats until every chain of falls and merges has settled.
		while(pendingSets.size() > 0)
		{
			dropTop();
			processPending();
		}
		return countTiles();
	}
	public int[][] getGrid()
	{
		// Returns the live array, so writing through it changes the board.
		return grid;
	}
	public void setGrid(int[][] _grid)
	{
		// Clears score, pending sets and history first; the source needs at least 6 rows of 5
		// columns or the copy throws.
		reset();
		for(int a1=0; a1<6; a1++)
			for(int a2=0; a2<5; a2++)
				grid[a1][a2] = _grid[a1][a2];
	}
	//returns the number of tiles left on the board, -1 if the cell is outside the board
	public int combineGroup(int row, int col)
	{
		if(row >= 6 || row < 0 || col < 0 || col >= 5)
			return -1;
		lastCol = col;
		int cmbCount = 0;
		// Partners are checked only below (row-1), right and left, never above; each one doubles
		// the value, e.g. a 2 with partners below and to the right becomes 8.
		int tileVal = grid[row][col];
		LinkedHashSet<Pair> acts = new LinkedHashSet<Pair>();

		if(row-1>=0 && tileVal == grid[row - 1][col])
		{
			grid[row - 1][col] = 0;
			history.put(new TileMove(row-1, col, 1), new TileMove(row, col, tileVal));
			acts.add(new Pair(row - 1, col));
			cmbCount++;
		}
		if(col + 1 < 5 && tileVal == grid[row][col + 1])
		{
			cmbCount++;
			grid[row][col + 1] = 0;
			history.put(new TileMove(row, col+1, 1), new TileMove(row, col, tileVal));
			acts.add(new Pair(row, col + 1));
		}
		if(col - 1 >= 0 && tileVal == grid[row][col - 1])
		{
			cmbCount++;
			grid[row][col - 1] = 0;
			history.put(new TileMove(row, col-1, 1), new TileMove(row, col, tileVal));
			acts.add(new Pair(row, col - 1));
		}
		 
		grid[row][col] = (int) Math.pow(2, cmbCount) * tileVal;
		
		acts.add(new Pair(row, col));
		if(acts.size() > 0)
		{
			pendingSets.push(acts);
			// Score grows only when at least one partner merged; on an empty cell, empty
			// neighbours also count as partners, but the result stays 0 and nothing is scored.
			if(grid[row][col] > tileVal)
			{
				score += grid[row][col];
			}
		}
		// Lets tiles fall into the cleared partner cells and settles any merges that follow.
		while(pendingSets.size() > 0)
		{
			dropTop();
			processPending();
		}
		return countTiles();
	}
}
