package com.melromex.game.data;

import com.melromex.game.utils.PreferencesUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Stack;

public class DataModel {
	private int board[][]; // 存放数值的6X5的二维数组
	private int currentScore; // 当前分值
	/**
	 * Each entry is a set of points whose surroundings still need checking. checkMerge pops the
	 * top, checkDrop only peeks it, and mergeAt and dropAt push new sets, so work runs newest
	 * first.
	 */
	private Stack<LinkedHashSet<Point>> mergeStack; // 消除块的栈，用来控制最后的下落
	/**
	 * The key is the source cell plus a flag (1 for a merge move, 0 for a fall). The value is the
	 * target cell plus the value before merging, or the moved value. Within this class it is
	 * cleared only in dataInit.
	 */
	private HashMap<Data, Data> moveHistory; // 记录合并过程中的移动信息，用于移动合并动画，目前的信息内容是：起点、终点、本次的移动值
	
	// 构造函数，初始化
	public DataModel() {
		board = new int[6][5];
		mergeStack = new Stack<LinkedHashSet<Point>>();
		moveHistory = new HashMap<Data, Data>();
		dataInit();
	}
	
	/**
	 * Resets the board, score, stack and move map for a new game; lastColumn keeps its old value.
	 */
	public void dataInit() {
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 5; j++) {
				board[i][j] = 0;
			}
		}
		currentScore = 0; // 分值清0
		mergeStack.clear(); // 栈置空
		moveHistory.clear();
	}
	
	/**
	 * Set by startInto and bombOne. mergeAt reads it when only a left or right neighbour merges
	 * and no top cell does: if that neighbour is in this column, the result goes there instead.
	 */
	private int lastColumn; // 用于记录最后放入的列
	
	/**
	 * Merges the block at (line, colum) with equal cells at line-1, colum+1 and colum-1, doubling
	 * once per match. Example: value 4 with equal cells at line-1 and colum-1 gives 4*2^2 = 16,
	 * and 16 is added to the score. Out-of-range indexes change nothing.
	 */
	public void startInto(int line,int colum){
		if(line >= 6|| line < 0 ||colum < 0 || colum >= 5){
			return;
		}
		lastColumn = colum;
		int value = board[line][colum];
		int mergeNum = 0;
		LinkedHashSet<Point> mergePoint = new LinkedHashSet<Point>();
		if(line - 1 >= 0 && board[line - 1][colum] == value){
			mergeNum++;
			board[line - 1][colum] = 0;
			// Flag 1 marks a merge move; the stored value is the block's value before merging, for
			// the animation.
			moveHistory.put(new Data(line-1, colum, 1), new Data(line, colum, value));
			mergePoint.add(new Point(line - 1,colum));
		}
		if(colum + 1 < 5 && board[line][colum + 1] == value){
			mergeNum++;
			board[line][colum + 1] = 0;
			moveHistory.put(new Data(line, colum+1, 1), new Data(line, colum, value));
			mergePoint.add(new Point(line, colum + 1));
		}
		if(colum - 1 >= 0 && board[line][colum - 1] == value){
			mergeNum++;
			board[line][colum - 1] = 0;
			moveHistory.put(new Data(line, colum-1, 1), new Data(line, colum, value));
			mergePoint.add(new Point(line, colum - 1));
		}
		
		int newValue = value * (int)Math.pow(2,mergeNum);
		board[line][colum] = newValue;
		// The cell's own point is added so that checkMerge later re-examines it with its new
		// value.
		mergePoint.add(new Point(line, colum));
		
		if(mergePoint.size() > 0){
			mergeStack.push(mergePoint);
			//只有价值超过原始块的情况，才更新分数
			if(newValue > value){
				this.currentScore += newValue;
			}
		}
	}

	// 合并和下落是经常发生的操作，因此做一下分离，便于调用
	// 合并结束后，需要一个步骤，将mergeStack中的数据提出来，执行下落操作
	public void checkMerge() {
		// Pops only the newest set; sets beneath it stay for later calls. If moveHistory is still
		// empty after processing, it recurses on the next set and stops once the stack is empty.
		if (mergeStack.size() == 0)
			return;
		
		HashSet<Point> mergePoint = mergeStack.pop();
		for (Point p : mergePoint) {
			mergeAt(p.x, p.y);
		}
		
		// 如果从栈中取出的元素没有任何有效的合并，那么就找下一个
		if (moveHistory.size() == 0) {
			checkMerge();
		}
	}

	// 合并的时候，在哪个值处触发的合并，最后还是在那个值处停止
	// 递归的时候，最左/最右不能超过最边界，最上/下不能小于0，大于下限
	private void mergeAt(int line, int colum) {
		// 递归的时候，最右/下不能超过最边界，最左/上不能为负数
		while (line < 6 && line >= 0 && colum >= 0 && colum < 5) {
			// Each pass examines one cell. The loop repeats with continue after pulling a block
			// in, or after moving line or colum to a neighbour that makes a better merge centre;
			// otherwise it returns after at most one merge.
			int thisOne = board[line][colum];
			if (thisOne == 0) { // 如果这里被调用的时候是空值，就下移一位
				// An empty cell takes the block from line+1. The cell it came from is then
				// examined recursively so the rest of the column follows, and the loop re-checks
				// this cell with its new value. An empty cell with nothing at line+1 ends the
				// call.
				if (line + 1 < 6 && board[line + 1][colum] != 0) {
					board[line][colum] = board[line + 1][colum];
					board[line + 1][colum] = 0;
					// 合并的时候也做尝试下落，标志是0
					moveHistory.put(new Data(line + 1, colum, 0), new Data(line, colum, board[line][colum]));
					mergeAt(line + 1, colum); // 位置检测是否需要变化
					continue; // 移动后继续检测，只有最下1行没有数据的时候才返回，这样可以避免碰到双0的情况
				} else
					return; // 正常退出1：所有情况都已经检查过了，没有后续步骤了
			}
			LinkedHashSet<Point> mergePoint = new LinkedHashSet<Point>();
			// A match at line+1 is handled first. With matching left and right cells, four blocks
			// merge at 8 times the value (2 becomes 16); with one side, 4 times; with neither, the
			// check passes to line+1 by recursion.
			if ((line + 1 < 6 && thisOne == board[line + 1][colum])) { 
				// top1
				// top2 bot
				// bot
				if (colum - 1 >= 0 && thisOne == board[line][colum - 1]) { 
					// topleft top1------------(line, colum-1) (line,colum)
					// top2 bot                （line+1・colum)
					// bot                     （line+2, colum)
					if (colum + 1 < 5 && thisOne == board[line][colum + 1]) { 
						// top1 top4--------(line,colum-1) (line,colum) (line,colum+1) top2 bot---------------(line+1, colum)
						// top3 bot(line+2, colum)
						board[line + 1][colum] = 0;
						board[line][colum - 1] = 0;
						board[line][colum + 1] = 0;
						thisOne = thisOne << 3; // 最后加位设置到i,j这个位置上
						board[line][colum] = thisOne;
						this.currentScore += thisOne;
						// 客户端简易统计：这个数据大于1024就写配置文件
						if(board[line][colum] >= 1024){
							// A value of 1024 or more increments a count stored under the value's
							// decimal string, read back through getCardNumbers.
							PreferencesUtil.getInstance().pubProperties(""+board[line][colum], PreferencesUtil.getInstance().getCardNumbers(board[line][colum]) + 1);
						}
						
						// Shifting back by 3 records the value before merging, as the other
						// branches do.
						moveHistory.put(new Data(line+1, colum, 1), new Data(line, colum, thisOne >> 3)); // 合并的时候把位移的部分也记录下来，同时合并的数据放在自身的位置上，而不是上一步的顶端位置上
						moveHistory.put(new Data(line, colum - 1, 1), new Data(line, colum, thisOne >> 3));
						moveHistory.put(new Data(line, colum + 1, 1), new Data(line, colum, thisOne >> 3));
						mergePoint.add(new Point(line, colum - 1)); // 记录需要消除位置
						mergePoint.add(new Point(line, colum + 1));
						mergePoint.add(new Point(line + 1, colum));
						mergePoint.add(new Point(line, colum));
						mergeStack.push(mergePoint); // 记录合并的位置
						return; // 正常退出3：所有情况都已经检查过了，没有后续步骤了
					} else { 
						// topleft top1----------(line, colum-1) (line,colum) (line,colum+1)
						// top2 bot                （line+1・colum)
						// bot                     （line+2, colum)
						board[line + 1][colum] = 0;
						board[line][colum - 1] = 0;
						thisOne = thisOne << 2;
						board[line][colum] = thisOne;
						this.currentScore += thisOne;
                        // 客户端简易统计：这个数据大于1024就写配置文件
                        if(board[line][colum] >= 1024){
                              PreferencesUtil.getInstance().pubProperties(""+board[line][colum], PreferencesUtil.getInstance().getCardNumbers(board[line][colum]) + 1);
                        }
						moveHistory.put(new Data(line+1, colum, 1), new Data(line, colum, thisOne >> 2));
						mergePoint.add(new Point(line + 1, colum));
						moveHistory.put(new Data(line, colum - 1, 1), new Data(line, colum, thisOne >> 2));
						mergePoint.add(new Point(line, colum - 1)); // 记录需要消除位置
						mergePoint.add(new Point(line, colum));
					}
				} else { 
					if (colum + 1 < 5 && thisOne == board[line][colum + 1]) { 
						// top1 top2----------(line, colum) (line,colum+1) top3 bot-------(line+1, colum)
						// bot(line+2, colum)
						board[line + 1][colum] = 0;
						board[line][colum + 1] = 0;
						thisOne = thisOne << 2;
						board[line][colum] = thisOne;
						this.currentScore += thisOne;
                        // 客户端简易统计：这个数据大于1024就写配置文件
                        if(board[line][colum] >= 1024){
                              PreferencesUtil.getInstance().pubProperties(""+board[line][colum], PreferencesUtil.getInstance().getCardNumbers(board[line][colum]) + 1);
                        }
						moveHistory.put(new Data(line, colum + 1, 1), new Data(line, colum, thisOne >> 2));
						mergePoint.add(new Point(line, colum + 1));
						moveHistory.put(new Data(line + 1, colum, 1), new Data(line, colum, thisOne >> 2));
						mergePoint.add(new Point(line + 1, colum));
						mergePoint.add(new Point(line, colum));
					} else { 
						// top
						// top bot------(line,colum)--(line+1, colum)
						// top3 bot(line+2, colum)
						// 递归点最关键的代码
						mergeAt(line + 1, colum);
					}
				}
				// The set is empty when the work was handed to line+1, and then nothing is pushed
				// here.
				if (mergePoint.size() > 0) {
					mergeStack.push(mergePoint); // 记录彻底改变位置需要消除位置
				}
				return;// 正常退出2：直接退出，位置以后的检测由递归的上一层完成
			}
			// No match at line+1 from here on. The counters and flags are local to each pass, so a
			// continue after moving colum or line starts the count again.
			int mergeNumber = 0; // 参与合并的块数
			boolean leftHasOne = false; // 表明左边是否有合并
			if (colum - 1 >= 0 && thisOne == board[line][colum - 1]) {
				if (colum + 1 < 5 && thisOne == board[line][colum + 1]) {
				} else {
					// With only a left match, the check moves to the left cell when that cell has
					// another equal neighbour at line+1, line-1 or colum-2, so the merge centres
					// on the cell with more matches.
					if (line + 1 < 6 && board[line + 1][colum - 1] == thisOne) { // 重复的检测，将移动条件和落脚条件放到一块确认
																	// // bot-------bot
						colum--;
						continue;
					}
					if (line - 1 >= 0 && board[line - 1][colum - 1] == thisOne) { // -------top
																	// top-------bot
						colum--;
						continue;
					}
					if (colum - 2 >= 0 && thisOne == board[line][colum - 2]) { // left1-------left2
																		// top/bot--------(line>colum)
						colum--;
						continue;
					}
				}
				mergeNumber++;
				leftHasOne = true;
			}
			boolean rightHasOne = false; // 表明右边是否有合并
			if (colum + 1 < 5 && thisOne == board[line][colum + 1]) {
				if (colum - 1 >= 0 && thisOne == board[line][colum - 1]) {
				} else {
					// The right-side moves also require that the examined column does not match at
					// line+1 or line-1, respectively.
					if (line + 1 < 6 && board[line + 1][colum + 1] == thisOne && board[line + 1][colum] != thisOne) { // 重复的检测
															// bot------top
															// top/bot-------bot
						colum++;
						continue;
					}
					if (line - 1 >= 0 && board[line - 1][colum + 1] == thisOne && board[line - 1][colum] != thisOne) { //------top
															// top------------bot
						colum++;
						continue;
					}
					if (colum + 2 < 5 && thisOne == board[line][colum + 2]) { // top/bot------(line<colum) right1------right2
						if (colum - 1 >= 0 && thisOne == board[line][colum - 1]) {
						} else {
							colum++;
							continue;
						}
					}
				}
				mergeNumber++;
				rightHasOne = true;
			}

			boolean topHasOne = false; // 表明上边是否有合并
			if (line - 1 >= 0 && thisOne == board[line - 1][colum]) {
				// Left, right and top all match: four blocks merge into the examined cell at 8
				// times the value, for example 4 becomes 32.
				if (leftHasOne && rightHasOne) { // 4边全有
					board[line][colum - 1] = 0;
					board[line][colum + 1] = 0;
					board[line - 1][colum] = 0;
					moveHistory.put(new Data(line, colum-1, 1), new Data(line, colum, thisOne));
					moveHistory.put(new Data(line, colum+1, 1), new Data(line, colum, thisOne));
					moveHistory.put(new Data(line-1, colum, 1), new Data(line, colum, thisOne));
					mergePoint.add(new Point(line, colum - 1));
					mergePoint.add(new Point(line, colum + 1));
					mergePoint.add(new Point(line - 1, colum));
					mergePoint.add(new Point(line, colum));
					thisOne = thisOne << 3; // 最后加位设置到i,j这个位置上
					board[line][colum] = thisOne;
					this.currentScore += thisOne;
                    // 客户端简易统计：这个数据大于1024就写配置文件
                    if(board[line][colum] >= 1024){
                          PreferencesUtil.getInstance().pubProperties(""+board[line][colum], PreferencesUtil.getInstance().getCardNumbers(board[line][colum]) + 1);
                     }
					mergeStack.push(mergePoint); // 记录彻底改变位置需要消除位置
					return; // 正常退出：直接退出
				}
				// A diagonal match at line-1 moves the check up to line-1, so the top cell becomes
				// the centre.
				if (colum - 1 >= 0 && board[line - 1][colum - 1] == thisOne) {// 递归下一层
					line--;
					continue;
				}
				if (colum + 1 < 5 && board[line - 1][colum + 1] == thisOne) {// 递归下一层
					line--;
					continue;
				}
				mergeNumber++;
				topHasOne = true;
				board[line - 1][colum] = 0;
				moveHistory.put(new Data(line-1, colum, 1), new Data(line, colum, thisOne));
				mergePoint.add(new Point(line - 1, colum));
				mergePoint.add(new Point(line, colum));
			}

			// 上面几步走下来都没有合并，直接结束
			if (mergeNumber == 0) {
				return; // 一次递归检测到此结束
			}
			// 左右都有合并的情况，上面没合并，比较常见的要区分对待
			if (leftHasOne && rightHasOne) {
				board[line][colum - 1] = 0;
				board[line][colum + 1] = 0;
				moveHistory.put(new Data(line, colum-1, 1), new Data(line, colum, thisOne));
				moveHistory.put(new Data(line, colum+1, 1), new Data(line, colum, thisOne));
				mergePoint.add(new Point(line, colum - 1));
				mergePoint.add(new Point(line, colum + 1));
				mergePoint.add(new Point(line, colum));
				// Here mergeNumber is 2, so the value is multiplied by 4; for example 8 with equal
				// cells on both sides becomes 32.
				thisOne = thisOne * (int) Math.pow(2, mergeNumber);
				board[line][colum] = thisOne;
				this.currentScore += thisOne;
                // 客户端简易统计：这个数据大于1024就写配置文件
                if(board[line][colum] >= 1024){
                      PreferencesUtil.getInstance().pubProperties(""+board[line][colum], PreferencesUtil.getInstance().getCardNumbers(board[line][colum]) + 1);
                 }
			} else if (leftHasOne) {
				// When the left cell is in the last placed column and no top merge happened, the
				// result moves to the left cell and the examined cell is cleared. Example:
				// lastColumn 1, colum 2, value 2 leaves 4 at column 1.
				if (topHasOne || lastColumn != colum - 1){
					board[line][colum - 1] = 0;
					moveHistory.put(new Data(line, colum-1, 1), new Data(line, colum, thisOne));
					mergePoint.add(new Point(line, colum - 1));
					mergePoint.add(new Point(line, colum));
					thisOne = thisOne * (int) Math.pow(2, mergeNumber);
					board[line][colum] = thisOne;
					this.currentScore += thisOne;
                    // 客户端简易统计：这个数据大于1024就写配置文件
                    if(board[line][colum] >= 1024){
                          PreferencesUtil.getInstance().pubProperties(""+board[line][colum], PreferencesUtil.getInstance().getCardNumbers(board[line][colum]) + 1);
                     }
				}else{//放在顶端后，马上把列给加对了
					board[line][colum] = 0;
					moveHistory.put(new Data(line, colum, 1), new Data(line, colum-1, thisOne));
					mergePoint.add(new Point(line, colum));
					mergePoint.add(new Point(line, colum - 1));
					thisOne = thisOne * (int) Math.pow(2, mergeNumber);
					board[line][colum - 1] = thisOne;
					this.currentScore += thisOne;
                    // 客户端简易统计：这个数据大于1024就写配置文件
                    if(board[line][colum-1] >= 1024){
                          PreferencesUtil.getInstance().pubProperties(""+board[line][colum-1], PreferencesUtil.getInstance().getCardNumbers(board[line][colum-1]) + 1);
                     }
				}
			} else if (rightHasOne) {
				if (topHasOne || lastColumn != colum+1){
					board[line][colum + 1] = 0;
					moveHistory.put(new Data(line, colum+1, 1), new Data(line, colum, thisOne));
					mergePoint.add(new Point(line, colum + 1));
					mergePoint.add(new Point(line, colum));
					thisOne = thisOne * (int) Math.pow(2, mergeNumber);
					board[line][colum] = thisOne;
					this.currentScore += thisOne;
					// 客户端简易统计：这个数据大于1024就写配置文件
                    if(board[line][colum] >= 1024){
                          PreferencesUtil.getInstance().pubProperties(""+board[line][colum], PreferencesUtil.getInstance().getCardNumbers(board[line][colum]) + 1);
                     }
				}else{//放在顶端后，马上把列给加对了
					board[line][colum] = 0;
					moveHistory.put(new Data(line, colum, 1), new Data(line, colum+1, thisOne));
					mergePoint.add(new Point(line, colum));
					mergePoint.add(new Point(line, colum + 1));
					thisOne = thisOne * (int) Math.pow(2, mergeNumber);
					board[line][colum + 1] = thisOne;
					this.currentScore += thisOne;
                    // 客户端简易统计：这个数据大于1024就写配置文件
                    if(board[line][colum+1] >= 1024){
                          PreferencesUtil.getInstance().pubProperties(""+board[line][colum+1], PreferencesUtil.getInstance().getCardNumbers(board[line][colum+1]) + 1);
                     }
				}
			} else {
				// Only the top matched: mergeNumber is 1, so the value doubles in place; the top
				// cell was already cleared above.
				thisOne = thisOne * (int) Math.pow(2, mergeNumber);
				board[line][colum] = thisOne;
				this.currentScore += thisOne;
                // 客户端简易统计：这个数据大于1024就写配置文件
                if(board[line][colum] >= 1024){
                     PreferencesUtil.getInstance().pubProperties(""+board[line][colum], PreferencesUtil.getInstance().getCardNumbers(board[line][colum]) + 1);
                 }
			}
			if (mergePoint.size() > 0){
				mergeStack.push(mergePoint); // 被消除的那个点（第二段）包含在第一段中
			}

			return; // 正常退出：直接退出
		}

		return;
	}

	// 计算下落不仅仅和一个位置有关，如果一列中下面有空，而它的上面有多个块，那么，最后整列都会下落
	public void checkDrop() { // 考虑直接从栈顶取出最新的记录来，无差
		// Peeks instead of popping, so the set stays for the next checkMerge, and the sets that
		// dropAt pushes sit above it.
		if (mergeStack.size() == 0)
			return;

		HashSet<Point> dropPoint = mergeStack.peek();
		for (Point p : dropPoint) {
			dropAt(p.x, p.y);
		}
	}

	// 下落总是指向一列，整列的元素都会有个下落的过程
	private void dropAt(int line, int colum) {
		// 递归的时候，最右/下不能超过最边界，最左/上不能为负数
		while (line < 6 && line >= 0 && colum >= 0 && colum < 5) {
			if (board[line][colum] != 0) // 当前位置非空，结束
				return;
			if (line + 1 < 6 && board[line + 1][colum] != 0) { // 只有不是最后一行，才检测后续状态
				board[line][colum] = board[line + 1][colum];
				board[line + 1][colum] = 0;
				// 下落的标志是0
				moveHistory.put(new Data(line + 1, colum, 0), new Data(line, colum, board[line][colum]));
				LinkedHashSet<Point> tempPoints = new LinkedHashSet<Point>();
				tempPoints.add(new Point(line, colum));
				mergeStack.push(tempPoints);
				line++; // 继续检测下一行
			} else // 正常返回
				return;
		}
	}

	// 炸掉一个块
	public boolean bombOne(int line, int column) {
		// Clears one occupied cell and pushes it, so a later checkDrop or checkMerge refills it
		// from line+1. Returns false for an out-of-range or already empty cell. It also sets
		// lastColumn.
		if(line >= 6 || column >= 5 || line < 0 || column < 0)
			return false;
		
		if(board[line][column] == 0)
			return false;
		
		board[line][column] = 0;
		LinkedHashSet<Point> reorder = new LinkedHashSet<Point>();
		reorder.add(new Point(line,column));
		mergeStack.push(reorder);
		lastColumn = column;
		return true;
	}

	// 清空最后3行，返回清空的行数
	public int reCharge() {
		for(int i = 5; i >= 3; i--){
			for(int j = 0; j < 5; j++){
				board[i][j] = 0;
			}
		}
		return 3;
	}
	
	public boolean dataMoreHalf(){
		for(int i = 0; i < 5; i++) {
			if(board[3][i] != 0)
				return true;
		}
		return false;
	}
	
	public int getAllBlocksNum() {
		int result = 0;
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 5; j++) {
				if(board[i][j] == 0)
					continue;
				result++;
			}
		}
		return result;
	}

	public int getEmptyBlock() {
		int result = 0;
		for (int i = 0; i < 5; i++) {
			for (int j = 0; j < 5; j++) {
				if (board[i][j] == 0)
					result++;
			}
		}
		return result+1;
	}

	public int[][] getData() {
		// Returns the live array, so changes made by the caller act on the model directly.
		return board;
	}

	public void setData(int[][] data) {
		// Every method indexes up to [5][4], so the array given must be at least 6 by 5.
		this.board = data;
	}

	public int getCurrentScore() {
		return currentScore;
	}

	public void setCurrentScore(int currentScore) {
		this.currentScore = currentScore;
	}
	
	public void setValue(int i,int j,int value) {
		// There is no range check; indexes outside the array throw ArrayIndexOutOfBoundsException.
		this.board[i][j] = value;
	}
	
	public HashMap<Data, Data> getMoveStep() {
		// Returns the live map; checkMerge recurses only while it is empty, and this class clears
		// it only in dataInit.
		return moveHistory;
	}
	
	public Stack<LinkedHashSet<Point>> getStack() {
		// Returns the live stack that checkMerge pops from and checkDrop peeks.
		return mergeStack;
	}

}
