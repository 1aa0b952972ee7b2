/*
 * Decides how likely the next generated block is to come from the simple or the complex table,
 * using values kept in PreferencesUtil: current, best and control scores, the play count, recorded
 * card counts and a "p"-separated intervention weight. getIndex maps the highest recorded card
 * value to a row 0..9 of the coefficient tables, and getX1 turns the play count and stored
 * counters into an offset that shifts the empty-block thresholds. getChance2_4 and getChance2_5
 * combine these into a probability that the intervenePositiveVal methods compare with a random
 * draw. getHisMaxCardVal and updateInterveneWeight write the weight back, and because getIndex
 * calls getHisMaxCardVal, even computing a chance can reset the stored weight.
 */
package com.melromex.game.data;

import com.melromex.game.utils.PreferencesUtil;

import java.util.Random;

/**
 * 控制新块出现的概率。
 * 介入权重以 "最大值p intervene2 p intervene5 p info p 局数" 的格式保存。
 */
public class BlockGenerateTool {
	
	// 简单模式初始空块数量
	private static final int simpleBeginEmptyBlocks[] = new int[] {10,10,11,11,12,13,14,15,16,17};
	// 复杂模式初始空块数量
	private static final int complexBeginEmptyBlocks[] = new int[] {16,15,14,13,12,11,10,10,10,9};
	// 简单块概率
	private static final float simpleChances[] = new float[] {0.95f,0.9f,0.85f,0.8f,0.75f,0.7f,0.65f,0.65f,0.65f,0.6f};
	// 复杂块概率
	private static final float complexChances[] = new float[] {0.1f,0.2f,0.3f,0.3f,0.32f,0.34f,0.35f,0.36f,0.38f,0.4f};
	/**
	 * Coefficients of the adjustment formula, indexed like the other ten-entry tables by getIndex
	 * (0..9): A scales how much info above B is subtracted from an intervention counter, and C
	 * turns the resulting count into a probability change.
	 */
	private static final int simpleRatioAValues[] = new int[] {2,4,6,8,10,12,14,16,18,20};
	private static final int complexRatioAValues[] = new int[] {2,4,6,8,10,12,14,16,18,20};
	private static final int simpleRatioBValues[] = new int[] {0,0,2,2,3,3,4,4,5,6};
	private static final int complexRatioBValues[] = new int[] {0,0,1,2,2,3,3,4,4,5};
	private static final float simpleRatioCValues[] = new float[] {0.05f,0.045f,0.04f,0.035f,0.03f,0.025f,0.02f,0.02f,0.015f,0.01f};
	private static final float complexRatioCValues[] = new float[] {0.1f,0.05f,0.03f,0.02f,0.015f,0.01f,0.01f,0.0095f,0.0095f,0.009f};

	/**
	 * One generator shared by both intervenePositiveVal methods.
	 */
	private static final Random random = new Random();

	/**
	 * The emptyBlocks argument is not read; the answer only asks whether the stored block count
	 * reaches getX1()+11, which is 9 to 13 since x1 lies in -2..2, and it is false whenever the
	 * current score is above the control score.
	 */
	public static boolean willIntervene(int emptyBlocks) {
		int storedBlocks = PreferencesUtil.getInstance().getAllBlocksNum();
		int controlMaxScore = PreferencesUtil.getInstance().getProperties("controlMaxScore");

		//如果当前分数大于冻结的分数，那么不再考虑追赶，不判定介入
		if(PreferencesUtil.getInstance().getCurrentScore() > controlMaxScore) {
			return false;
		}

		if(storedBlocks>=getX1()+11){
			return true;
		}

		return false;
	}

	//获取x1的值
	public static int getX1() {
		String interveneWeight = PreferencesUtil.getInstance().getInterveneWeight();
		String[] split = interveneWeight.split("p");

		// Plays since the weight's base play count (split[4]), less one, less the intervene2 and
		// intervene5 counters; e.g. 10 plays, base 5, counters 1 and 1 give a = 2 and x1 = 0. A
		// weight string with fewer than five numeric parts throws here.
		int a=PreferencesUtil.getInstance().getPlayTimes()-Integer.parseInt(split[4])-Integer.parseInt(split[1])-Integer.parseInt(split[2])-1;

		//如果是负的，那么就是0
		if(a<0){
			a=0;
		}
		// With baseLevel 2 and a never negative, x1 can only fall from 2, so after the clamp below
		// it lies in -2..2.
		int x1 = baseLevel - a;

		//x1最小为-2
		if(x1+2<0){
			x1=-2;
		}


		return x1;
	}

	/**
	 * Also fixes the emptyBlock > baseLevel + 21 shortcut in both chance methods, i.e. more than
	 * 23 empty blocks.
	 */
	private static int baseLevel = 2;



	//----------------------------------------------正向介入--------------------------

	public static boolean intervenePositiveVal2_4(int emptyBlock) {
		// Returns true with the probability from getChance2_4, since nextFloat is uniform in
		// [0,1): a chance of 1 always returns true and 0 never does.
		float chance = random.nextFloat();

		String weight = PreferencesUtil.getInstance().getInterveneWeight();
		String[] split = weight.split("p");
		return chance < getChance2_4(
				Integer.parseInt(split[0]),
				Integer.parseInt(split[1]),
				Integer.parseInt(split[2]),
				Integer.parseInt(split[3]),
				emptyBlock
		);
	}


	//获取冰封的最大值
	public static int getMaxCardVal(){
		String weight = PreferencesUtil.getInstance().getInterveneWeight();
		String[] split = weight.split("p");
		return Integer.parseInt(split[0]);
	}



	/**
	 * Same draw as intervenePositiveVal2_4, but against getChance2_5, which also splits by score
	 * band and the x1-shifted empty-block thresholds.
	 */
	public static boolean intervenePositiveVal2_5(int emptyBlock) {
		float chance = random.nextFloat();

		String weight = PreferencesUtil.getInstance().getInterveneWeight();
		String[] split = weight.split("p");
		return chance < getChance2_5(
				Integer.parseInt(split[0]),
				Integer.parseInt(split[1]),
				Integer.parseInt(split[2]),
				Integer.parseInt(split[3]),
				emptyBlock
		);
	}


	//获取历史记录维度的最大值
	public static int getHisMaxCardVal() {
		//谨防最大啥也没有，所以兜个底
		int maxCardVal=524288;
		// Takes half of the first power of two from 1024 upward that has no recorded cards; if
		// 1024 itself has none, the result is 512, and if all have some, 524288.
		for (int i = 1024; i <=524288 ; i*=2) {
			int cardNumbers = PreferencesUtil.getInstance().getCardNumbers(i);
			if(cardNumbers==0){
				maxCardVal=i/2;
				break;
			}
		}

		String interveneWeight = PreferencesUtil.getInstance().getInterveneWeight();
		String[] split = interveneWeight.split("p");


			// A newly recorded higher maximum resets the weight: the counters restart at 0 and the
			// current play count becomes the new base for getX1.
			if(Integer.parseInt(split[0])<maxCardVal){
				//出现新的最大值，重置介入权重
				PreferencesUtil.getInstance().updateInterveneWeight(maxCardVal+"p0p0p0p"+PreferencesUtil.getInstance().getPlayTimes());
				//从512升到1024时，若最高分超过冰封分数，则更新冰封分数
				if(Integer.parseInt(split[0])==512&&maxCardVal==1024&&PreferencesUtil.getInstance().getProperties("controlMaxScore")<PreferencesUtil.getInstance().getMaxScore()){
					PreferencesUtil.getInstance().pubProperties("controlMaxScore", PreferencesUtil.getInstance().getMaxScore());
				}
			}
		return maxCardVal;
	}


	//更新冰封表的权重
	public static void updateInterveneWeight(){
		// The stored maximum is compared with this value: larger stored maximum leaves the weight
		// alone, smaller resets it, equal updates the counters.
		int max = PreferencesUtil.getInstance().findMaxNum();

		String interveneWeight = PreferencesUtil.getInstance().getInterveneWeight();
		String[] split = interveneWeight.split("p");


		// Only proceeds while the stored game count is not above the current play count; a freshly
		// reset weight stores exactly the current play count, so it proceeds here.
		if(Integer.parseInt(split[4])>PreferencesUtil.getInstance().getPlayTimes()){
			return;
		}

		//简单一点，哪一个大用哪一个
		if(Integer.parseInt(split[0])<max){
			PreferencesUtil.getInstance().updateInterveneWeight(max+"p0p0p0p"+PreferencesUtil.getInstance().getPlayTimes());
		}else if(Integer.parseInt(split[0])==max){

			int intervene2 = Integer.parseInt(split[1]);
			int intervene5 = Integer.parseInt(split[2]);
			int info = Integer.parseInt(split[3]);

			int controlMaxScore = PreferencesUtil.getInstance().getProperties("controlMaxScore");

			// Example: with control score 3000, a score of 1500 is under 2000 and adds to
			// intervene2, while 2500 adds to intervene5.
			if(PreferencesUtil.getInstance().getCurrentScore()<controlMaxScore*(1f/3f*2f)){
				intervene2++;
			}else {
				intervene5++;
			}

			if(PreferencesUtil.getInstance().getCurrentScore()>=PreferencesUtil.getInstance().getMaxScore()){
				info++;
			}

			// split[4] is written back unchanged, so the play-count base for getX1 only moves when
			// the weight is reset.
			PreferencesUtil.getInstance().updateInterveneWeight(max+"p"+intervene2+"p"+intervene5+"p"+info+"p"+split[4]);
		}


	}

	//获得简单模式的初始填充的空块数量
	public static int getSimpleBeginEmptyBlock() {
		return simpleBeginEmptyBlocks[getIndex()];
	}

	//获得简单模式的初始填充的空块数量
	public static int getSimpleBeginEmptyBlock(int index) {
		return simpleBeginEmptyBlocks[index];
	}

	// 复杂模式的初始填充的空块数量
	public static int getComplexBeginEmptyBlock() {
		return complexBeginEmptyBlocks[getIndex()];
	}

	// 复杂模式的初始填充的空块数量
	public static int getComplexBeginEmptyBlock(int index) {
		return complexBeginEmptyBlocks[index];
	}

	/**
	 * Shared by both chance methods; being private and never reset in this class, it permits at
	 * most two forced 1.0 results while the class stays loaded.
	 */
	private static  int interveneCount = 0;

	/**
	 * Calls getIndex, which may rewrite the stored weight, while the weight values passed in were
	 * parsed by the caller beforehand. Score bands are thirds of the control score; within them
	 * the empty-block count picks the plain table value, the simple formula clamped to 0.65..1, or
	 * the complex formula clamped to 0..0.6.
	 */
	public static float getChance2_5(int maxCardVal,int intervene2,int intervene5,int info,int emptyBlock) {
		int index = getIndex();
		int x1=getX1();
		//记录之前的控制分数
		int controlMaxScore = PreferencesUtil.getInstance().getProperties("controlMaxScore");

		float currentScore = PreferencesUtil.getInstance().getCurrentScore();

		//小分数空位返回100%
		if(currentScore<(1f/3f)*controlMaxScore){
			if(emptyBlock>baseLevel+21){
				return 1;
			}
		}

			//1.判断模式
			if(currentScore<(1f/3f)*controlMaxScore){
				// With x1 = 0 this covers up to 15 empty blocks.
				if(emptyBlock<x1+16){
					return simpleChances[index];
				}else{
					// Example at index 2: info 4 minus B 2 leaves 2, A 6 makes 12, so intervene2 1
					// gives (1-12)*0.04+0.85 = 0.41, raised to 0.65; at index 0 with no info,
					// intervene2 3 gives 1.1, cut to 1.
					float result=info-getSimpleRatioB(index);
					if(result<0){
						result=0;
					}
					float v = (intervene2 - getSimpleRatioA(index) * result) * getSimpleRatioC(index) + getSimpleChance(index);
					float v1 = v < 0.65f ? 0.65f : v;

					return v1 > 1f ? 1f : v1;
				}
			}else if(currentScore<(2f/3f)*controlMaxScore){
				if(emptyBlock<x1+16){
					return simpleChances[index];
				}
				else if(emptyBlock<x1+21){

					// Example at index 1 with info 0: intervene5 2 gives b = 2*0.05 = 0.1 and c =
					// 0.2+0.1 = 0.3, within the 0..0.6 range.
					float a=info-getComplexRatioB(index);
					if(a<0){
						a=0;
					}

					float b=(intervene5-getComplexRatioA(index)*
							a)*
							getComplexRatioC(index);

					float c=getComplexChance(index)+b;
					if(c<0){
						c=0;
					}

					return 	c>0.6f?
							0.6f:c;
				}else{
					float result=info-getSimpleRatioB(index);
					if(result<0){
						result=0;
					}
					float v = (intervene2 - getSimpleRatioA(index) * result) * getSimpleRatioC(index) + getSimpleChance(index);
					float v1 = v < 0.65f ? 0.65f : v;

					return v1 > 1f ? 1f : v1;


				}
			}else{
				// All three counters at zero means a fresh weight: the table values apply, except
				// that a maximum under 1024 turns up to two simple results into certainties.
				if((intervene2+intervene5+info)==0){
					if(isSimple(emptyBlock)){
						if(maxCardVal<1024&&interveneCount<2) {
							interveneCount++;
							return 1f;
						}else{
							return simpleChances[index];
						}
					}else{
						return 	complexChances[index];
					}
				}else{
					if(isSimple(emptyBlock)){
						float result=info-getSimpleRatioB(index);
						if(result<0){
							result=0;
						}
						float v = (intervene2 - getSimpleRatioA(index) * result) * getSimpleRatioC(index) + getSimpleChance(index);
						float v1 = v < 0.65f ? 0.65f : v;

						return v1 > 1f ? 1f : v1;
					}else{
						float a = info - getComplexRatioB(index);
						if (a < 0) {
							a = 0;
						}
						float b = (intervene5 - getComplexRatioA(index) * a) * getComplexRatioC(index);

						float c = getComplexChance(index) + b;
						if (c < 0) {
							c = 0;
						}
						return c > 0.6f ? 0.6f : c;
					}
				}

			}

	}


	/**
	 * Same logic as the top score band of getChance2_5, but used at every score after the shared
	 * more-than-23-empty-blocks shortcut.
	 */
	public static float getChance2_4(int maxCardVal,int intervene2,int intervene5,int info,int emptyBlock) {
		int index = getIndex();
		int controlMaxScore = PreferencesUtil.getInstance().getProperties("controlMaxScore");



		//小分数空位返回100%
		if(PreferencesUtil.getInstance().getCurrentScore()<(1f/3f)*controlMaxScore){
			if(emptyBlock>baseLevel+21){
				return 1;
			}
		}

					if((intervene2+intervene5+info)==0){
			if(isSimple(emptyBlock)){
				if(maxCardVal<1024&&interveneCount < 2) {
					interveneCount++;
					return 1f;
				}else{
					return simpleChances[index];
				}
			}else{
				return 	complexChances[index];
			}
		}else{
			if(isSimple(emptyBlock)){
				float result=info-getSimpleRatioB(index);
				if(result<0){
					result=0;
				}
				float v = (intervene2 - getSimpleRatioA(index) * result) * getSimpleRatioC(index) + getSimpleChance(index);
				float v1 = v < 0.65f ? 0.65f : v;

				return v1 > 1f ? 1f : v1;
			}else{
				float a     =info-getComplexRatioB(index);
					if(a<0){
						a=0;
					}

					float b=(intervene5-getComplexRatioA(index)*
						a)*
						getComplexRatioC(index);

				float c=getComplexChance(index)+b;
				if(c<0){
					c=0;
				}
				return 	c>0.6f?
						0.6f:c;
			}
		}

	}


	//获取当前简单块的出块概率
	public static float getSimpleChangedV() {
		// The clamped simple-formula probability from the stored weight alone, without regard to
		// score or empty blocks.
		String interveneWeight = PreferencesUtil.getInstance().getInterveneWeight();
		String[] split = interveneWeight.split("p");

		int index = getIndex();
		float result=Integer.parseInt(split[3])-getSimpleRatioB(index);
		if(result<0){
			result=0;
		}
		float v = (Integer.parseInt(split[1]) - getSimpleRatioA(index) * result) * getSimpleRatioC(index) + getSimpleChance(index);
		float v1 = v < 0.65f ? 0.65f : v;

		return v1 > 1f ? 1f : v1;
	}







	// 获得当前的难度等级
	// 玩家当前的分数在目前的冰封分数相比较
	public static String getDifficultyLevel() {
		int controlMaxScore = PreferencesUtil.getInstance().getProperties("controlMaxScore");
		float currentScore = PreferencesUtil.getInstance().getCurrentScore();

		// Example with control score 900: 299 is Easy1, 500 Easy2, 800 Hard, 1000 Random, 1200
		// ForceEnd. With control score 0 every non-negative score is ForceEnd.
		if(currentScore<(1f/3f)*controlMaxScore){
			return "Easy1";
		}
		else if(currentScore<(2f/3f)*controlMaxScore){
			return "Easy2";
		}
		else if(currentScore<(3f/3f)*controlMaxScore){
			return "Hard";
		}
		else if(currentScore<1.2222222f*controlMaxScore){
			return "Random";
		}
		else{
			return "ForceEnd";
		}
	}

	//判断当前空块数是否属于简单模式
	public static boolean isSimple(int emptyBlock) {

		// Example with x1 = 0: below two thirds of the control score, 16 or more empty blocks
		// count as simple; from two thirds up to the control score only 16..20 do; at or above it
		// every count does.
		int x1=getX1();

		//获取之前的冰封点
		int controlMaxScore = PreferencesUtil.getInstance().getProperties("controlMaxScore");
		float score = PreferencesUtil.getInstance().getCurrentScore();


			if (score < (2 / 3f) * controlMaxScore) {
				if (emptyBlock >= x1+16) {
					return true;
				}
			} else {
				//超过之前的控制分数，全部执行简单模式
				if (score >= controlMaxScore) {
					return true;
				} else if (emptyBlock >= x1 + 16 && emptyBlock < x1 + 21) {
					return true;

				}

			}
			return false;


	}

	public static float getSimpleChance() {
		return simpleChances[getIndex()];
	}

	public static float getSimpleChance(int index) {
		return simpleChances[index];
	}

	public static float getComplexChance() {
		return complexChances[getIndex()];
	}

	public static float getComplexChance(int index) {
		return complexChances[index];
	}

	public static int getSimpleRatioA() {
		return simpleRatioAValues[getIndex()];
	}

	public static int getSimpleRatioA(int index) {
		return simpleRatioAValues[index];
	}

	public static int getComplexRatioA() {
		return complexRatioAValues[getIndex()];
	}

	public static int getComplexRatioA(int index) {
		return complexRatioAValues[index];
	}

	public static int getSimpleRatioB() {
		return simpleRatioBValues[getIndex()];
	}

	public static int getSimpleRatioB(int index) {
		return simpleRatioBValues[index];
	}

	public static int getComplexRatioB() {
		return complexRatioBValues[getIndex()];
	}

	public static int getComplexRatioB(int index) {
		return complexRatioBValues[index];
	}

	public static float getSimpleRatioC() {
		return simpleRatioCValues[getIndex()];
	}

	public static float getSimpleRatioC(int index) {
		return simpleRatioCValues[index];
	}

	public static float getComplexRatioC() {
		return complexRatioCValues[getIndex()];
	}

	public static float getComplexRatioC(int index) {
		return complexRatioCValues[index];
	}

	// 根据历史最大块值获取系数数组的下标
	public static int getIndex() {

		int hisMaxCardVal=getHisMaxCardVal();
		int index = 0;
		if(hisMaxCardVal<1024) {
			return index;
		}
		else{
			// Example: 4096/1024 = 4 halves twice, giving index 2; 524288 gives 512 and index 9.
			int max = hisMaxCardVal / 1024;
			while(max>1) {
				max /= 2;
				index++;
			}
		}
		// Caps at 9, the last entry of every coefficient table.
		if (index <= 9)
			return index;
		else return 9;
	}
}
