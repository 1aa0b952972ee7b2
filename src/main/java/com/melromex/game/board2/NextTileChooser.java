/*
 * Decides the value of the next tile for a 6-row, 5-column board of powers of two. Each call hands
 * out the tile prepared on the previous call and prepares a new one. chooseTile picks a strategy
 * from GameStorage values, the score and Difficulty checks: a random power of two sized by the
 * largest tile, a copied tile that a TileMerger trial shows removing the most cells, or a value
 * missing from the column tops. A shared streak counter alternates between strategies, and every
 * path leaves nextTile at 128 or less.
 */
package com.melromex.game.board2;

import com.melromex.game.animation.GameStorage;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Random;

public class NextTileChooser {
	
    private final GameBoard board;
    /**
     * Scratch list, cleared or refilled before each use; it may hold duplicates, which weights the
     * random pick.
     */
    private final LinkedList<Integer> candidates = new LinkedList<>();
    private final Random random;
    private int nextTile;
    private int tileCount = 0;
    private int moveCount = 0;
    /**
     * Positive values count picks in the shouldSpawn branch and negative values count picks in the
     * other branch; each branch resets a count of the opposite sign to 0 before using it.
     */
    private int streak = 0;
	public NextTileChooser(GameBoard board) {
        this.board = board;
        this.random = new Random();
    }
    
    /**
     * Values rejected by avoidRepeatedTiles during one recursive run; emptied when the run ends.
     */
    HashSet<Integer> triedTiles = new HashSet<Integer>();
    
	// 移動を評価する関数
	private int evaluateMove(int[][] gameBoard,int row,int col) {
		
		// The caller has already placed an extra tile, so the result is the change in non-zero
		// cells plus one. For example, 20 cells before the slide and 17 after give -2, and any
		// result below zero means at least two cells disappeared.
		int beforeCount = 0;
		for (int i = 0; i < 6; i++) {
		    for (int j = 0; j < 5; j++) {
		    	if(gameBoard[i][j]!=0)beforeCount++;
		    }
		}
		
		evaluator.setTiles(gameBoard);
		evaluator.slideTile(row,col);
		
		int count = 0;
		for (int i = 0; i < 6; i++) {
		    for (int j = 0; j < 5; j++) {
		    	if(gameBoard[i][j]!=0)count++;
		    }
		}
		
		return count-beforeCount+1;
		
	}
	
    TileMerger evaluator = new TileMerger();
    /**
     * Per-column results of chooseLowCostTile; a cost and tile of 0 mean no candidate was written.
     */
    int[] bestCosts = new int[5];
    int[] bestTiles = new int[5];
	
	private void chooseLowCostTile() {
		
		Arrays.fill(bestCosts, 0);
		Arrays.fill(bestTiles, 0);
		
		int max = findMaxTile();
		// Copied tiles are capped by the largest tile: 32 below 1024, 64 below 2048, 128
		// otherwise.
		int maxLimit = 128;
		if(max<1024) {
			maxLimit = 32;
		}else if(max<2048) {
			maxLimit = 64;
		}
		
		// Scanning from row 5 towards row 0, the first tile found ends the column, and drop is the
		// free cell just past it; a full column gives drop 6, which skips all three candidates.
		for (int col = 4; col >= 0; col--) {
			for (int row = 5; row >= 0; row--) {
				if(board.getTiles()[row][col]==0) {
					// Row 0 still empty means the whole column is empty, so the neighbours' row-0
					// tiles are tried instead.
					if(row == 0) {
						// 一番上の行を下から持ってきた時
						int colLeft = col-1;
						if(colLeft>=0&&board.getTiles()[0][colLeft]!=0&&board.getTiles()[0][colLeft]<=maxLimit) {
							int[][] gameBoard = copyBoard();
							gameBoard[0][col] = board.getTiles()[0][colLeft];
							bestCosts[col] = evaluateMove(gameBoard,0,col); // 損が少ない
							bestTiles[col] = board.getTiles()[0][colLeft];
						}
						int colRight = col+1;
						if(colRight<5&&board.getTiles()[0][colRight]!=0&&board.getTiles()[0][colRight]<=maxLimit) {
							int[][] gameBoard = copyBoard();
							gameBoard[0][col] = board.getTiles()[0][colRight];
							int bestCost = evaluateMove(gameBoard,0,col); // 損が少ない
							// A missing left candidate leaves cost 0, so the right tile only wins
							// here with a negative cost.
							if(bestCosts[col]>bestCost) {
								bestCosts[col]=bestCost;
								bestTiles[col] = board.getTiles()[0][colRight];
							}
						}
					}
					continue;
				}
				int drop = row + 1;
				// 下を持ってきた時
				int bestDrop = 0;
				int bestDropTile = 0;
				// Directions that are not tried keep cost 0 and tile 0 and still compete below.
				if(board.getTiles()[row][col]<=maxLimit&&drop<6) {
					int[][] gameBoard1 = copyBoard();
					gameBoard1[drop][col] = board.getTiles()[row][col];
					bestDropTile = gameBoard1[drop][col];
					bestDrop = evaluateMove(gameBoard1,drop,col); // 損が少ない
				}				
				// 左を持ってきた時
				int bestLeft = 0;
				int bestLeftTile = 0;
				int colLeft = col-1;
				if(colLeft>=0&&drop<6&&board.getTiles()[drop][colLeft]!=0&&board.getTiles()[drop][colLeft]<=maxLimit) {
					int[][] gameBoard2 = copyBoard();
					gameBoard2[drop][col] = board.getTiles()[drop][colLeft];
					bestLeftTile = gameBoard2[drop][col];
					bestLeft = evaluateMove(gameBoard2,drop,col); // 損が少ない
				}
				// 右を持ってきた時
				int bestRight = 0;
				int bestRightTile = 0;
				int colRight = col+1;
				if(colRight<5&&drop<6&&board.getTiles()[drop][colRight]!=0&&board.getTiles()[drop][colRight]<=maxLimit) {
					int[][] gameBoard3 = copyBoard();
					gameBoard3[drop][col] = board.getTiles()[drop][colRight];
					bestRightTile = gameBoard3[drop][col];
					bestRight = evaluateMove(gameBoard3,drop,col); // 損が少ない
				}
				// The lowest cost wins; ties go to the drop, then to the left candidate.
				if(bestDrop<=bestLeft&&bestDrop<=bestRight) {
					bestCosts[col]=bestDrop;
					bestTiles[col]=bestDropTile;
				}else if(bestLeft<=bestRight) {
					bestCosts[col]=bestLeft;
					bestTiles[col]=bestLeftTile;
				}else {
					bestCosts[col]=bestRight;
					bestTiles[col]=bestRightTile;
				}
				break;
			}
		}
		
		// Only negative costs count, and the first lowest one is kept; costs {0,-2,-1,-2,0} give
		// index 1.
		int maxIndex = -1; // -1は該当なし
		for (int i = 0; i < bestCosts.length; i++) {
			if(bestCosts[i]<0) {
				if(maxIndex==-1||bestCosts[i]<bestCosts[maxIndex]) maxIndex=i;
			}
		}
		
		if(maxIndex!=-1) {
			if(bestTiles[maxIndex]<=maxLimit&&bestTiles[maxIndex]!=0) {
				nextTile = bestTiles[maxIndex];
			}else {
				pickRandomTile(max);
			}

	        // Equal costs from maxIndex onward go to the largest tile: tiles 4 at index 1 and 16
	        // at index 3, both costing -2, make nextTile 16.
	        int bestTie = bestTiles[maxIndex];
	        for (int i = maxIndex; i < bestCosts.length; i++) {
	            if (bestCosts[i] == bestCosts[maxIndex]) {
	            	if(bestTiles[i] > bestTie) {
	            		nextTile = bestTiles[i];
	            		bestTie = bestTiles[i];
	            	}
	            }
	        }
		}else {
			pickRandomTile(max);
		}
        
        if(nextTile==0)pickRandomTile(max);
        
	}
	
	/**
	 * For each column, this puts nextTile into the first empty cell that follows a tile and has
	 * combineGroup size the group. A count below threshold rejects the value, draws an untried
	 * random value and rechecks recursively; if no column rejects it, the tried set is emptied.
	 */
	private void avoidRepeatedTiles(int threshold) {
	    MergeBoard mb = new MergeBoard();
	    int currentTile = nextTile;

	    for (int col = 0; col < 5; col++) {
	        for (int row = 0; row < 6; row++) {
	            if (row - 1 < 0) continue;
	            if (board.getTiles()[row-1][col] == 0 || board.getTiles()[row][col] != 0) continue;

	            mb.setGrid(board.getTiles());
	            mb.getGrid()[row][col] = currentTile;
	            int count = mb.combineGroup(row - 1, col);
	            if (count < threshold) {
	            	triedTiles.add(nextTile);
	            	int maxTile = findMaxTile();
	        		if(maxTile<1024) {
	        			// 5 and 6 match the distinct values pickRandomTile draws below 1024 and
	        			// 2048; with 5 values tried, the redraw loop below could never end.
	        			if(triedTiles.size()>=5) {
	    		            pickRandomTile(maxTile);
	        				triedTiles.clear();
	        				return;
	        			}
	        		}else {
	        			if(triedTiles.size()>=6) {
	    		            pickRandomTile(maxTile);
	        				triedTiles.clear();
	        				return;
	        			}
	        		}
	    			
		            pickRandomTile(maxTile);
		            while(triedTiles.contains(nextTile)) {
		            	pickRandomTile(maxTile);
		            }
	                
		            avoidRepeatedTiles(threshold);
	            	
	                return; //一度でも合致したら処理終了
	            }
	            // 列ごとに最初に見つかった位置だけを調べる
	            break;
	        }
	    }
    	triedTiles.clear();
	}
	
    private int findMaxTile() {
        // Starts at 1000, so the result is never below 1000 and every "< 1024" branch is taken
        // until a tile above 1000 appears. All six rows are scanned.
        int max = 1000;
        for (int row = 0; row < 6; row++) {
            for (int column = 0; column < 5; column++) {
                if (board.getTiles()[row][column] > max) {
                    max = board.getTiles()[row][column];
                }
            }
        }
        return max;
    }
    
    /**
     * Returns 2 raised to nextInt(n)/4 + 1. When n is 20, the result is 2, 4, 8, 16 or 32, each at
     * 4/20. When n is 24, 64 is added. When n is 26, 27 or 28, 128 is added at 2/26, 3/27 or 4/28,
     * so no value exceeds 128.
     */
    private void pickRandomTile(int max) {
    	if (max < 1024) {
             nextTile = (int) Math.pow(2, (random.nextInt(20) / 4) + 1);
             return;
         }
         if (max < 2048) {
             nextTile = (int) Math.pow(2, (random.nextInt(24) / 4) + 1);
             return;
         }

         if (max < 4096) {
             nextTile = (int) Math.pow(2, (random.nextInt(26) / 4) + 1);
             return;
         }

         if (max < 8192) {
             nextTile = (int) Math.pow(2, (random.nextInt(27) / 4) + 1);
             return;
         }

         nextTile = (int) Math.pow(2, (random.nextInt(28) / 4) + 1);
    }
    
    /**
     * Trial placements in chooseLowCostTile use this copy instead of the live board.
     */
    private int[][] copyBoard() {
        int[][] tiles = board.getTiles();
        int[][] gameBoard = new int[6][5];
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 5; j++) {
            	gameBoard[i][j] = tiles[i][j];
            }
        }
		return gameBoard;
    }
    
    /**
     * Builds 16, 4, 32, 2 and 8, plus 64 once a tile exceeds 1000. It then removes each column's
     * last tile value; the Integer wrapper makes remove match a value rather than an index. Tops
     * 4, 4 and 16 leave 32, 2 and 8.
     */
    private void refillCandidates(int current) {
             candidates.clear();

                 candidates.add(16);
                 candidates.add(4);
                 candidates.add(32);
                 candidates.add(2);
                 candidates.add(8);
             if (current > 1000) {
                 candidates.add(64);
             }
             for (int col = 0; col < 5; col++) {
                 for (int row = 5; row >= 0; row--) {
                     if (board.getTiles()[row][col] != 0) {
                    	 candidates.remove(new Integer(board.getTiles()[row][col]));
                         break;
                     }
                 }
             }
    }
    
    /**
     * With chance (50 + score) percent the list is refilled, otherwise emptied; an empty list
     * falls back to a random tile, so a score of 10 uses the list 60% of the time.
     */
    private void pickCandidateTile(int score) {
        int current = findMaxTile();
        if (random.nextInt(100) < 50+score) {
            refillCandidates(current);
        }else {
        	candidates.clear();
        }

        if (candidates.size() > 0) {
            nextTile = candidates.get(random.nextInt(candidates.size()));
        }else {
            pickRandomTile(current);
        }
    }
    
    /**
     * nextTile still holds the tile chooseTile is about to return, so removing it avoids preparing
     * the same value twice in a row.
     */
    private void pickRemainingTile() {
        int current = findMaxTile();
        refillCandidates(current);

        // 設置された nextTile を除外
        candidates.remove(new Integer(nextTile));

        if (candidates.size() > 0) {
            nextTile = candidates.get(random.nextInt(candidates.size()));
        }else {
            pickRandomTile(current);
        }
    }

	
	/**
	 * If isHelloPlayer is false, the tile is always random. On a nearly full board, one branch
	 * alternates low-cost and random picks and the other alternates remaining and random picks.
	 * Otherwise the tile count is used only when the score exceeds 1.2222 times controlMaxScore.
	 */
	private void chooseTileAdaptive() {
        
        if(GameStorage.getInstance().isHelloPlayer()) {
        	int maxScore = GameStorage.getInstance().getIntByKey("controlMaxScore");
        	int score = GameStorage.getInstance().getCurrentScore();
        	board.countEmptyCells();

        	
    		if(Difficulty.isNearlyFull()) {
    			
    			if(Difficulty.shouldSpawn(board.countTiles())) {
                	if(board.countTiles()>Difficulty.getThreshold()+21 && score < maxScore*0.33333334f) {
                		chooseLowCostTile();
                	}else {
        	    		// From streak 0 this gives low-cost, low-cost, random, then random with
        	    		// streak reset, after which low-cost, random, random repeats.
        	    		if(streak>=2) {
        	    			if(streak>2)streak=0;
        	            	
        	            	int maxScore2 = findMaxTile();
        	            	pickRandomTile(maxScore2);
        	            }else {
        	            	if(streak<0)streak=0;
        	            	chooseLowCostTile();
        	            }
        	    		streak++;
                	}
                }else {
                	if(streak<=-2) {
                		if(streak<-2)streak=0;
                    	
                	    int maxScore2 = findMaxTile();
                	    pickRandomTile(maxScore2);
                	}else {
                		if(streak>0)streak=0;
                		pickRemainingTile();
                	}
        	    	streak--;
                }
        		
    		}else {
            	if(score > maxScore*1.2222f) {
	                final int tiles2 = board.countTiles();
	                // Counts of threshold plus 14, 15, 19 or 20 get a remaining tile; plus 17, 18,
	                // or 21 and up get a checked candidate pick; the rest get a random tile.
	                if(tiles2>Difficulty.getThreshold()+16-3 && tiles2<Difficulty.getThreshold()+16) {
	                	pickRemainingTile();
	                }else if(tiles2>Difficulty.getThreshold()+21-3 && tiles2<Difficulty.getThreshold()+21) {
	                	pickRemainingTile();
	                }else if(tiles2>Difficulty.getThreshold()+16) {
	                	pickCandidateTile(10);
	                	avoidRepeatedTiles(Difficulty.getThreshold()+16);
	                }else {
	                	pickRandomTile(findMaxTile());
	                }
            	}else {
            		pickRandomTile(findMaxTile());
            	}
            	
    		}


        }else {
            pickRandomTile(findMaxTile());
        }

        
        while(nextTile>128)pickRandomTile(findMaxTile());

    }
	 
	/**
	 * abt 1 runs the branch below, which skips the isHelloPlayer check and uses shouldSpawnLate;
	 * every other value uses chooseTileAdaptive.
	 */
	public int chooseTile() {
		int rnd  = nextTile;

        int abt = GameStorage.getInstance().getAbt();
        if (abt == 0) {
            chooseTileAdaptive();
        }else
        if (abt == 1) {
        	int maxScore = GameStorage.getInstance().getIntByKey("controlMaxScore");
        	int score = GameStorage.getInstance().getCurrentScore();
            board.countEmptyCells();

        	
    		if(Difficulty.isNearlyFull()) {
    			
    			if(Difficulty.shouldSpawnLate(board.countTiles())) {
                	if(board.countTiles()>Difficulty.getThreshold()+21 && score < maxScore*0.33333334f) {
                		chooseLowCostTile();
                	}else
                    if(board.countTiles()>Difficulty.getThreshold()+21 && score < maxScore*1.0f) {
        	    		if(streak>=2) {
        	    			if(streak>2)streak=0;
        	            	
        	            	int maxScore2 = findMaxTile();
        	            	pickRandomTile(maxScore2);
        	            }else {
        	            	if(streak<0)streak=0;
        	            	chooseLowCostTile();
        	            }
        	    		streak++;
                	}else {
        	    		if(streak>=2) {
        	    			if(streak>2)streak=0;
        	            	
        	            	int maxScore2 = findMaxTile();
        	            	pickRandomTile(maxScore2);
        	            }else {
        	            	if(streak<0)streak=0;
        	            	
                            // Draws from column tops of 128 or less, weighted by repeats: tops 4,
                            // 4 and 16 give 4 two times in three. Each 64 or 128 is removed right
                            // after being added while the largest tile is below 1024 (only 128
                            // below 2048).
                            int max = findMaxTile();

                            // 各列の一番上のタイル値を記録
                            candidates.clear();
                            for (int col = 4; col >= 0; col--) {
                                for (int row = 5; row >= 0; row--) {
                                    if (board.getTiles()[row][col] != 0) {
                                        if (board.getTiles()[row][col] <= 128) {
                                        	candidates.add(board.getTiles()[row][col]);
                                        
                                            if (max < 1024) {
	                                            candidates.remove(new Integer(128));
	                                            candidates.remove(new Integer(64));
                                            } else if(max < 2048){
	                                            candidates.remove(new Integer(128));
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                            
                            if (candidates.size() > 0) {
                                nextTile = candidates.get(random.nextInt(candidates.size()));
                            }else {
                                pickRandomTile(max);
                            }
        	            	
        	            }
        	    		streak++;
                	}
                }else {
                	if(streak<=-2) {
                		if(streak<-2)streak=0;
                    	
                	    int maxScore2 = findMaxTile();
                	    pickRandomTile(maxScore2);
                	}else {
                		if(streak>0)streak=0;
                		pickRemainingTile();
                	}
        	    	streak--;
                }
        		
    		}else {
            	if(score > maxScore*1.2222f) {
	                final int tiles2 = board.countTiles();
	                if(tiles2>Difficulty.getThreshold()+16-3 && tiles2<Difficulty.getThreshold()+16) {
	                	pickRemainingTile();
	                }else if(tiles2>Difficulty.getThreshold()+21-3 && tiles2<Difficulty.getThreshold()+21) {
	                	pickRemainingTile();
	                }else if(tiles2>Difficulty.getThreshold()+16) {
	                	pickCandidateTile(10);
	                	avoidRepeatedTiles(Difficulty.getThreshold()+16);
	                }else {
	                	pickRandomTile(findMaxTile());
	                }
            	}else {
            		pickRandomTile(findMaxTile());
            	}
            	
    		}
            
            while(nextTile>128)pickRandomTile(findMaxTile());
        }else {
            chooseTileAdaptive();
        }

        // 直前に用意したタイルを返し、次のタイルを準備しておく
        return rnd;

	}	
	
	public int getMoveCount() {
		return moveCount;
	}
	
	public int getTileCount() {
		return tileCount;
	}
	
	public int getNextTile() {
		return nextTile;
	}
	
	public void reset() {
	    candidates.clear();
		// controlMaxScore, the score baseline for the branches above, is at least 8000.
		GameStorage.getInstance().putValue("controlMaxScore", Math.max(8000,GameStorage.getInstance().getMaxScore()));
		tileCount = 0; moveCount = 0;
	}
	
	
	public void setMoveCount(int i) {
		moveCount = i;
	}
	
	public void setTileCount(int i) {
		tileCount = i;
	}

	public void setNextTile(int i) {
		nextTile = i;
		
	}
}
