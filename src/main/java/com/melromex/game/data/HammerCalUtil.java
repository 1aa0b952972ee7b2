/*
 * Simulates a 6-row by 5-column merge board: a chosen cell absorbs equal neighbours and doubles
 * once per absorbed tile, values then shift toward row 0 to fill gaps, and chain merges are
 * resolved until no work is pending. The grid, the running score, a stack of point groups awaiting
 * work and a log of moves and merges are shared by all methods. startInto and bombOne each seed
 * the stack, then alternate dropTopGroup and processPending until it is empty, and return how many
 * non-empty cells remain. setDataUtilData loads a board after resetting score, stack and log.
 */
package com.melromex.game.data;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Stack;

public class HammerCalUtil {
	/**
	 * Indexed as grid[row][col] with 0 meaning empty; gaps are filled from row+1 into row, so
	 * values settle toward row 0.
	 */
	private int[][] grid;
	private int score;

	/**
	 * Key is the source cell, with third field 1 when it merged away and 0 when it moved; value is
	 * the destination cell with the merged kind or moved value. Only reset clears it.
	 */
	private HashMap<Data, Data> changeLog;
	/**
	 * Each set holds cells whose surroundings changed and must be re-examined; the stack makes the
	 * newest changes settle first.
	 */
	private Stack<LinkedHashSet<Point>> pendingGroups;
	/**
	 * Column of the last player action; settleCell uses it to decide which tile of a sideways pair
	 * keeps the merged value.
	 */
	private int lastCol;
	public HammerCalUtil() {
		grid = new int[6][5];
		pendingGroups = new Stack<>();
		changeLog = new HashMap<>();
		reset();
	}
	
	private void reset() {
		for(int i=0; i<6; i++) {
			for(int j=0; j<5; j++) {
				grid[i][j] = 0;
			}
		}
		score = 0;
		pendingGroups.clear();
		changeLog.clear();
	}

	/**
	 * Returns -1 for out-of-range input. Only the cell at row-1 and the two side cells are
	 * compared, not row+1. Example: kind 4 with both sides matching gives count 2, so the cell
	 * becomes 4*2^2 = 16 and score gains 16.
	 */
	public int startInto(int row, int col) {
		if(row>=6 || row<0 || col<0 ||col>=5) {
			return -1;
		}
		lastCol = col;
		int kind = grid[row][col];
		LinkedHashSet<Point> pending = new LinkedHashSet<>();
		// 计算有多少和自己同类型的方块
		int count = 0;
		if(row-1>=0 && grid[row-1][col] == kind) {
			grid[row-1][col] = 0;
			changeLog.put(new Data(row-1,col,1), new Data(row,col,kind));
			count ++;
			pending.add(new Point(row-1, col));
		}
		if(col+1<5 && grid[row][col+1] == kind) {
			count ++;
			grid[row][col+1] = 0;
			changeLog.put(new Data(row,col+1,1), new Data(row,col,kind));
			pending.add(new Point(row, col+1));
		}
		if(col-1>=0 && grid[row][col-1] == kind) {
			count ++;
			grid[row][col-1] = 0;
			changeLog.put(new Data(row,col-1,1), new Data(row,col,kind));
			pending.add(new Point(row, col-1));
		}
		// 改变自己的值
		int nextValue = (int)Math.pow(2, count) * kind;
		grid[row][col] = nextValue;
		pending.add(new Point(row, col));
		// pending always contains the chosen cell, so a group is always pushed; score grows only
		// when the value rose, which for a positive kind means at least one neighbour merged.
		if(pending.size() > 0) {
			pendingGroups.push(pending);
			if(nextValue > kind) {
				score += nextValue;
			}
		}
		// 执行下落
		while (pendingGroups.size() > 0) {
			dropTopGroup();
			processPending();
		}
		
		return countBlocks();
	}
	
	/**
	 * Pops a group and settles each point, repeating only while changeLog is still empty; once
	 * anything is logged, one group is handled per call.
	 */
	private void processPending() {
		do {
			if(pendingGroups.size() == 0) {
				return;
			}
			LinkedHashSet<Point> last = pendingGroups.pop();
			for(Point p : last) {
				settleCell(p.x, p.y);
			}
		} while (changeLog.size() == 0);
	}
	
	/**
	 * For an empty cell, pulls the value from row+1, recursively refills that cell, then loops to
	 * examine the arrived value. For a filled cell, merges equal neighbours and pushes the touched
	 * cells as a new group.
	 */
	private void settleCell(int row, int col) {
		while(row<6 && row>=0 && col>=0 && col<5) {
			// 1. 站在空白位置，说明要下落吧?
			int kind = grid[row][col];
			if(kind == 0) {
				if(row+1 < 6 && grid[row+1][col] != 0) {
					grid[row][col] = grid[row+1][col];
					grid[row+1][col] = 0;
					// log move
					changeLog.put(new Data(row+1, col, 0), new Data(row,col,grid[row][col]));
					settleCell(row+1, col);
					continue;
				}
				return;
			}
			// 2. 站在非空位置，就找找周围吧
			LinkedHashSet<Point> pending = new LinkedHashSet<>();
			int count = 0;
			boolean top = false;
			boolean left = false;
			boolean right = false;
			// A match at row+1 takes priority: with both sides it is a four-tile merge (kind<<3,
			// so 2 becomes 16), with one side a three-tile merge (kind<<2), and alone it moves on
			// to settling row+1 instead.
			if(row+1 < 6 && kind == grid[row+1][col]) {
				if(col-1>=0 && kind == grid[row][col-1]) { // 合并重复走了啊，可以直接合的
					if (col+1<5 && kind == grid[row][col+1]) {
						count = 3;
						grid[row+1][col] = 0;
						grid[row][col-1] = 0;
						grid[row][col+1] = 0;
						// log merge
						grid[row][col] = kind << count;
						score += grid[row][col];
						changeLog.put(new Data(row+1, col, 1), new Data(row,col,kind));
						changeLog.put(new Data(row, col-1, 1), new Data(row,col,kind));
						changeLog.put(new Data(row, col+1, 1), new Data(row,col,kind));
						pending.add(new Point(row, col-1));
						pending.add(new Point(row, col+1));
						pending.add(new Point(row+1, col));
						pending.add(new Point(row, col));
						pendingGroups.push(pending);
						return;
					} else {
						grid[row+1][col] = 0;
						grid[row][col-1] = 0;
						grid[row][col] = kind << 2;
						score += grid[row][col];
						// log merge and down
						changeLog.put(new Data(row+1, col, 1), new Data(row,col,kind));
						pending.add(new Point(row+1, col));
						changeLog.put(new Data(row, col-1, 1), new Data(row,col,kind));
						pending.add(new Point(row, col-1));
						pending.add(new Point(row, col));
					}
				} else {
					if(col+1<5 && kind == grid[row][col+1]) { 
						grid[row+1][col] = 0;
						grid[row][col+1] = 0;
						grid[row][col] = kind << 2;
						score += grid[row][col];
						// log merge
						changeLog.put(new Data(row, col+1, 1), new Data(row,col,kind));
						pending.add(new Point(row, col+1));
						changeLog.put(new Data(row+1, col, 1), new Data(row,col,kind));
						pending.add(new Point(row+1, col));
						pending.add(new Point(row, col));
					} else {
						settleCell(row+1, col);
					}
				}
				if (pending.size() > 0) {
					// changed
					pendingGroups.push(pending);
				}
				return;
			}
			// When only the left side matches and the left cell has another equal neighbour, focus
			// moves there so that cell becomes the merge centre.
			if(col-1>=0 && kind == grid[row][col-1]) {
				if(col+1<5 && kind == grid[row][col+1])
				{
					count++;
					left = true;
				}
				else if((row+1 <6 && kind == grid[row+1][col-1]) 
						|| (row-1>=0 && kind == grid[row-1][col-1])
						|| (col-2>=0 && kind == grid[row][col-2])) {
					// 左边的方块还有别的同类邻居，交给它来合并
					col = col-1;
					continue;
				} else {
					count++;
					left = true;
				}
			}
			if(col+1<5 && kind == grid[row][col+1]) {
				if(col-1>=0 && kind == grid[row][col-1]) {
					count++;
					right = true;
				} else if((row+1 < 6 && kind == grid[row+1][col+1] && kind != grid[row+1][col])
						  ||(row-1 >=0 && kind == grid[row-1][col+1] && kind != grid[row-1][col])
						  ||(col+2 < 5 && kind == grid[row][col+2] && (col-1<0 || kind != grid[row][col-1]))) {
					// 右边的方块还有别的同类邻居，交给它来合并
					col = col+1;
					continue;
				} else {
					count ++;
					right = true;
				}
			}
			// With both sides and the top matching, four tiles collapse here at kind<<3.
			// Otherwise, if the top cell has a diagonal partner, focus moves up a row.
			if(row-1>=0 && kind == grid[row-1][col]) {
				if(left && right) {
					grid[row][col-1] = 0;
					grid[row][col+1] = 0;
					grid[row-1][col] = 0;
					// log changed
					changeLog.put(new Data(row, col-1, 1), new Data(row,col,kind));
					changeLog.put(new Data(row, col+1, 1), new Data(row,col,kind));
					changeLog.put(new Data(row-1, col, 1), new Data(row,col,kind));
					pending.add(new Point(row, col-1));
					pending.add(new Point(row, col+1));
					pending.add(new Point(row-1, col));
					pending.add(new Point(row, col));
					grid[row][col] = kind << 3;
					score += grid[row][col];
					// log done
					pendingGroups.push(pending);
					return;
				}
				if((col-1 >= 0 && kind == grid[row-1][col-1]) 
						|| (col+1<5 && kind == grid[row-1][col+1])) {
					row = row-1;
					continue;
				} else {
					count ++;
					top = true;
					grid[row-1][col] = 0;
					changeLog.put(new Data(row-1, col, 1), new Data(row,col,kind));
					pending.add(new Point(row-1, col));
					pending.add(new Point(row, col));
				}
			}
			// count is 1 or 2 at this point, so the kept value is kind times 2 or 4; example: kind
			// 8 with left and top merged gives 32.
			if (count != 0) {
				if(left && right) {
					grid[row][col-1] = 0;
					grid[row][col+1] = 0;
					// log changed
					changeLog.put(new Data(row, col-1, 1), new Data(row,col,kind));
					changeLog.put(new Data(row, col+1, 1), new Data(row,col,kind));
					pending.add(new Point(row, col-1));
					pending.add(new Point(row, col+1));
					pending.add(new Point(row, col));
					// changed
					grid[row][col] = (kind * (int)Math.pow(2, count));
					score += grid[row][col];
				} else if(left) {
					// Without a top merge, a left pair whose left tile is in lastCol keeps the
					// value in lastCol: this cell empties and the left cell doubles.
					if (!top && lastCol == col-1) {
						grid[row][col] = 0;
						changeLog.put(new Data(row, col, 1), new Data(row,col-1,kind));
						pending.add(new Point(row, col));
						// changed
						pending.add(new Point(row, col-1));
						grid[row][col-1] = (kind * (int)Math.pow(2, count));
						score += grid[row][col-1];
					} else {
						grid[row][col-1] = 0;
						// log changed
						changeLog.put(new Data(row, col-1, 1), new Data(row,col,kind));
						pending.add(new Point(row, col-1));
						pending.add(new Point(row, col));
						// changed
						grid[row][col] = (kind * (int)Math.pow(2, count));
						score += grid[row][col];
					}
				} else if (right) {
					if (!top && lastCol == col+1) {
						grid[row][col] = 0;
						changeLog.put(new Data(row, col, 1), new Data(row,col+1,kind));
						pending.add(new Point(row, col));
						// changed
						pending.add(new Point(row, col+1));
						grid[row][col+1] = (kind * (int)Math.pow(2, count));
						score += grid[row][col+1];
					} else {
					grid[row][col+1] = 0;
						// log changed
						changeLog.put(new Data(row, col+1, 1), new Data(row,col,kind));
						pending.add(new Point(row, col+1));
						pending.add(new Point(row, col));
						// changed
						grid[row][col] = (kind * (int)Math.pow(2, count));
						score += grid[row][col];
					}
				} else {
					grid[row][col] = (kind * (int)Math.pow(2, count));
					score += grid[row][col];
				}
			}
			if(pending.size() > 0) {
				pendingGroups.push(pending);
			}
			return;
		}
	}
	
	/**
	 * Peeks without popping, so the group stays for processPending while dropCell pushes
	 * single-cell groups above it for each shift.
	 */
	private void dropTopGroup() {
		if(pendingGroups.size() == 0) {
			return;
		}
		LinkedHashSet<Point> top = pendingGroups.peek();
		for(Point p : top) {
			dropCell(p.x, p.y);
		}
	}

	/**
	 * Walks up the column from an empty cell, pulling each value from row+1, and stops at a filled
	 * cell or when row+1 is empty or off the board.
	 */
	private void dropCell(int row, int col) {
		for(;row<6 && row>=0 && col>=0 &&col<5;) {
			if(grid[row][col] != 0) {
				break;
			}
			if(row+1 < 6 && grid[row+1][col] !=0) {
				grid[row][col] = grid[row+1][col];
				grid[row+1][col] = 0;
				changeLog.put(new Data(row+1, col, 0), new Data(row,col,grid[row][col]));
				LinkedHashSet<Point> group = new LinkedHashSet<>();
				group.add(new Point(row, col));
				pendingGroups.push(group);
				row ++;
			} else {
				break;
			}
		}
	}
	
	/**
	 * x is the row and y the column. Out of range or already empty input changes nothing and only
	 * returns the count.
	 */
	public int bombOne(int x, int y) {
		if(x >= 6 || y >= 5 || x < 0 || y < 0) {
			return countBlocks();
		}
		if(grid[x][y] == 0) {
			return countBlocks();
		}
		grid[x][y] = 0;
		LinkedHashSet<Point> pending = new LinkedHashSet<>();
		pending.add(new Point(x, y));
		this.pendingGroups.push(pending);
		lastCol = y;
		while (pendingGroups.size()>0) {
			dropTopGroup();
			processPending();
		}
		return countBlocks();
	}
	
	private int countBlocks() {
		int c = 0;
		for(int i=0; i<6;i++) {
			for(int j=0; j<5; j++) {
				if(grid[i][j] != 0) {
					++c;
				}
			}
		}
		return c;
	}
	
	/**
	 * Copies values element by element rather than keeping myData, which must be at least 6 by 5.
	 */
	public void setDataUtilData(int[][] myData) {
		this.reset();
		for(int i = 0; i < 6; i ++) {
			for(int j = 0; j < 5; j ++) {
				grid[i][j] = myData[i][j];
			}
		}
	}
	
	/**
	 * Returns the live array, so changes by the caller alter the board.
	 */
	public int[][] getMyData() {
		return grid;
	}

	public int getCurrentScore() {
		return score;
	}
}
