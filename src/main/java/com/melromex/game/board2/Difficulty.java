/*
 * Decides whether a tile spawns at a given index. The inputs are a weight string in GameStorage
 * and the current score compared with the stored controlMaxScore. getTier maps the highest stored
 * card to a row from 0 to 9 of the tuning tables, getThreshold and canSpawnAt turn the streak
 * counters into an index window, and shouldSpawn and shouldSpawnLate compare one random float
 * against the resulting rate. advanceRound updates the counters once per round, and getTier can
 * also reset the string, so every read is of the latest stored value.
 */
package com.melromex.game.board2;

import com.melromex.game.animation.GameStorage;
import java.util.Random;

public class Difficulty {



   /**
    * Every table is indexed by the tier from getTier, 0 to 9. baseChance and slope set the rate
    * inside the spawn window; lowChance and slopeHigh set it outside.
    */
   private static final float[] baseChance = {
           0.95f,  0.9f,  0.85f,  0.8f,  0.75f,  0.7f,  0.65f,  0.65f,  0.65f,  0.60f
   };
   private static final float[] lowChance =  {
           0.10f,  0.20f,  0.30f,  0.30f,  0.32f,  0.34f,  0.35f,  0.36f,  0.38f,  0.40f
   };


   private static final int[] levelStep =  {2,  4,  6,  8, 10, 12, 14, 16, 18, 20};
   private static final int[] levelStepHigh =  {2, 4, 6, 8,10, 12, 14, 16, 18, 20 };
   private static final int[] levelOffset =   {0,  0,  2,  2,  3,  3,  4,  4,  5,  6};
   private static final int[] levelOffsetHigh = {0, 0, 1, 2, 2, 3, 3, 4, 4, 5};

   private static final float[] slope =   {
           0.05f, 0.045f, 0.04f, 0.035f, 0.030f, 0.025f, 0.02f, 0.02f, 0.015f, 0.010f
   };

   private static final float[] slopeHigh = {
           0.10f, 0.050f, 0.030f, 0.020f, 0.015f, 0.010f, 0.010f, 0.0095f, 0.0095f,  0.009f
   };



   private static final Random random = new Random();

   /**
    * This is static, so the two guaranteed spawns it counts are shared by every call for as long
    * as the class is loaded.
    */
   private static int freeCount = 0;

   static int baseOffset = 2;

   public static String getStage(){

      int best = GameStorage.getInstance().getIntByKey("controlMaxScore");
      float current = GameStorage.getInstance().getCurrentScore();
      // With a best of 900: below 300 is Easy1, below 600 is Easy2, below 900 is Hard, below 1100
      // (1.2222 × 900) is Random, and anything higher is ForceEnd.
      return current < (1f/3f * best) ? "Easy1" : (current < (2f/3f * best) ? "Easy2" : (current < best ? "Hard" : ( current < 1.2222222f*best ? "Random" : "ForceEnd")));
   }

   public static int getTier(){
      int topScore = 1 << 19;
      // Finds the first power of two from 1024 up to 2^19 with no stored count and takes the one
      // before it as the top card; if every one has a count, the top stays at 2^19.
      for(int i = 10; i <= 19; i++){
         if(GameStorage.getInstance().getStoredCount(1 << i) == 0) {
            topScore = 1 << (i - 1);
            break;
         }
      }
      String[] parts = GameStorage.getInstance().getInterveneWeight().split("p");
      // A top card higher than the weight's first field restarts the counters, with the current
      // PTS as startPts. Moving from 512 to 1024 also raises controlMaxScore to the max score if
      // it was lower.
      if(Integer.parseInt(parts[0]) < topScore){
         GameStorage.getInstance().setInterveneWeight(topScore + "p0p0p0p" + GameStorage.getInstance().getPTS());
         if(Integer.parseInt(parts[0]) == 512 && topScore  == 1024 && GameStorage.getInstance().getIntByKey("controlMaxScore") < GameStorage.getInstance().getMaxScore())
            GameStorage.getInstance().putValue("controlMaxScore", GameStorage.getInstance().getMaxScore());
      }
      if( topScore < 1024)return 0;
      // The tier is log2 of top/1024: 1024 or less gives 0, 2048 gives 1, 4096 gives 2, and 2^19
      // gives 9.
      topScore /= 1024;
      int tier = 0;
      while(topScore > 1){
         tier++;
         topScore /= 2;
      }
      return tier > 9 ? 9 : tier;
   }
   public static int getCurrentLevel(){
      String[] parts = GameStorage.getInstance().getInterveneWeight().split("p");
      return Integer.parseInt(parts[0]);
   }

   public static float getSpawnRate(){
      String[] parts = GameStorage.getInstance().getInterveneWeight().split("p");
      int t = getTier();
      // Example: tier 2, overMaxCount 4 and lowStreak 1 give k = 4 − 2 = 2 and chance = 0.85 + (1
      // − 6×2) × 0.04 = 0.41, which is raised to the 0.65 floor.
      float k = Integer.parseInt(parts[3]) - levelOffset[t];
      k = k < 0 ? 0 : k;
      float chance = baseChance[t]+ ((Integer.parseInt(parts[1])- levelStep[t]*k)*slope[t]);
      if(chance < 0.65f)return 0.65f;
      return chance > 1 ? 1 : chance;
   }

   public static int getThreshold(){
      String[] parts = GameStorage.getInstance().getInterveneWeight().split("p");
      // Example: PTS 10, startPts 5, lowStreak 2 and highStreak 0 give p = 2, so the offset is 2 −
      // 2 = 0; the result never goes below −2.
      int p = GameStorage.getInstance().getPTS() - Integer.parseInt(parts[4]) - Integer.parseInt(parts[1]) - Integer.parseInt(parts[2]) - 1;
      p = p < 0 ? 0 : p;
      int currentOffset = baseOffset - p;
      if(currentOffset + 2 < 0)currentOffset = -2;
      return currentOffset;
   }

   public static boolean shouldSpawn(int index) {
      float r = random.nextFloat();
      String[] parts = GameStorage.getInstance().getInterveneWeight().split("p");
      int topScore = Integer.parseInt(parts[0]);
      int lowStreak = Integer.parseInt(parts[1]);
      int highStreak = Integer.parseInt(parts[2]);

      int pts = Integer.parseInt(parts[3]);
      int t = getTier();

      float spawnRate = 0;
      int best = GameStorage.getInstance().getIntByKey("controlMaxScore");
      float current = GameStorage.getInstance().getCurrentScore();
      // While the score is under a third of the best, any index past baseOffset + 21 spawns for
      // certain.
      if(current < 1f/3f * best && index > baseOffset + 21) return true;
      // All counters at zero means the weight was just reset. Inside the window the first two
      // calls get a rate of 1 while the top card is under 1024, and later calls get baseChance;
      // outside the window the rate is lowChance.
      if(lowStreak + highStreak + pts == 0){
         if(canSpawnAt(index)){
            if(topScore < 1024){
               if(freeCount < 2) { spawnRate = 1; freeCount++;}
               else spawnRate= baseChance[t];
            }else{
               spawnRate= baseChance[t];
            }
         }else{
            spawnRate = lowChance[t];
         }
      }else{
         if(canSpawnAt(index)) {
            float k = pts - levelOffset[t];
            k = k < 0 ? 0 : k;
            // Inside the window the rate rises with lowStreak and falls once overMaxCount passes
            // the tier's offset, and it is kept between 0.65 and 1.
            float chance = baseChance[t]+ ((lowStreak- levelStep[t]*k)*slope[t]);
            if(chance < 0.65f)chance = 0.65f;
            spawnRate = chance > 1 ? 1 : chance;
         }else{
            float k = pts - levelOffsetHigh[t];
            k = k < 0 ? 0 : k;

            // Example outside the window: tier 1, highStreak 3 and overMaxCount 0 give 0.2 + 3 ×
            // 0.05 = 0.35; the result is kept between 0 and 0.6.
            float chance = lowChance[t]+ ((highStreak- levelStepHigh[t]*k)*slopeHigh[t]);
            chance = chance < 0 ? 0 :chance;
            spawnRate = chance > 0.6f ?  0.6f : chance;
         }
      }

      return r < spawnRate;
   }




   /**
    * Sets the window by score band instead of through canSpawnAt. In the first third, indices
    * below threshold + 16 use baseChance and later ones use the streak formula. In the second
    * third, indices below threshold + 16 use baseChance, those at or past threshold + 37 use the
    * low formula, and those in between use the capped high formula. Above two thirds it follows
    * shouldSpawn's branches.
    */
   public static boolean shouldSpawnLate(int index) {

      float r = random.nextFloat();
      String[] parts = GameStorage.getInstance().getInterveneWeight().split("p");
      int topScore = Integer.parseInt(parts[0]);
      int lowStreak = Integer.parseInt(parts[1]);
      int highStreak = Integer.parseInt(parts[2]);
      int pts = Integer.parseInt(parts[3]);
      int t = getTier();
      int modifiedIndex = getThreshold();


      float spawnRate = 0;
      int best = GameStorage.getInstance().getIntByKey("controlMaxScore");
      float current = GameStorage.getInstance().getCurrentScore();
      if(current < 1f/3f * best && index > baseOffset + 21) return true;
      if(current < 1f/3f * best){
         modifiedIndex += 16;
         if(index < modifiedIndex){
            spawnRate= baseChance[t];
         }else{
            float k = pts - levelOffset[t];
            k = k < 0 ? 0 : k;
            float chance = baseChance[t]+ ((lowStreak- levelStep[t]*k)*slope[t]);
            if(chance < 0.65f)chance = 0.65f;
            spawnRate = chance > 1 ? 1 : chance;
         }

      }else if(current < (2f/3f * best)){
         if(index < modifiedIndex + 16){
            spawnRate= baseChance[t];
         }else {
            modifiedIndex += 21;
            if(index >= modifiedIndex){
               float k = pts - levelOffset[t];
               k = k < 0 ? 0 : k;
               float chance = baseChance[t]+ ((lowStreak- levelStep[t]*k)*slope[t]);
               if(chance < 0.65f)chance = 0.65f;
               spawnRate = chance > 1 ? 1 : chance;
            }else {
               float k = pts - levelOffsetHigh[t];
               k = k < 0 ? 0 : k;

               float chance = lowChance[t]+ ((highStreak- levelStepHigh[t]*k)*slopeHigh[t]);
               chance = chance < 0 ? 0 :chance;
               spawnRate = chance > 0.6f ?  0.6f : chance;
            }
         }
      }else if(lowStreak + highStreak + pts == 0){
         if(canSpawnAt(index)){
            if(topScore < 1024){
               if(freeCount < 2) { spawnRate = 1; freeCount++;}
               else spawnRate= baseChance[t];
            }else{
               spawnRate= baseChance[t];
            }
         }else{
            spawnRate = lowChance[t];
         }

      }else {
         if(canSpawnAt(index)) {
            int k = pts - levelOffset[t];
            k = k < 0 ? 0 : k;
            float chance = baseChance[t] + ((lowStreak - levelStep[t] * k) * slope[t]);
            if (chance < 0.65f) chance = 0.65f;
            spawnRate = chance > 1 ? 1 : chance;
         } else {
            int k = pts - levelOffsetHigh[t];
            k = k < 0 ? 0 : k;

            float chance = lowChance[t] + ((highStreak - levelStepHigh[t] * k) * slopeHigh[t]);
            chance = chance < 0 ? 0 : chance;
            spawnRate = chance > 0.6f ? 0.6f : chance;
         }
      }
      return r < spawnRate;
   }

   /**
    * With a threshold of 0, indices from 16 up pass in both lower thirds, only 16 to 20 pass in
    * the Hard band, and every index passes once the score reaches the best.
    */
   public static boolean canSpawnAt(int index){
      int threshold = getThreshold();
      int best = GameStorage.getInstance().getIntByKey("controlMaxScore");
      int current = GameStorage.getInstance().getCurrentScore();
      if(current < 1f/3f * best){
         threshold += 16;
         return index >= threshold;
      }else if(current < (2f/3f * best)){
         threshold += 16;
         if(index < threshold) return false;
      }else if(current < best){
         if(index < threshold + 16) return false;
         threshold += 21;
         if(index >= threshold) return false;
      }

      return true;
   }

   // weight string: card p lowStreak p highStreak p overMaxCount p startPts
   public static void advanceRound(){
      int currentHighest = GameStorage.getInstance().getMaxCardValue();
      String[] parts = GameStorage.getInstance().getInterveneWeight().split("p");
      // Counters change only while startPts is at or below the current PTS; otherwise this returns
      // without changing anything.
      if(Integer.parseInt(parts[4]) > GameStorage.getInstance().getPTS()) return;
      // A stored card above the current highest leaves the string as it is.
      if(Integer.parseInt(parts[0]) < currentHighest){
         GameStorage.getInstance().setInterveneWeight(currentHighest + "p0p0p0p" + GameStorage.getInstance().getPTS());
      }else if(Integer.parseInt(parts[0]) == currentHighest){
         int lowStreak = Integer.parseInt(parts[1]);
         int highStreak = Integer.parseInt(parts[2]);
         int pts = Integer.parseInt(parts[3]);
         int best = GameStorage.getInstance().getIntByKey("controlMaxScore");
         // Rounds below two thirds of the best add to lowStreak and the rest add to highStreak;
         // overMaxCount grows only when the score has reached the max score.
         if(GameStorage.getInstance().getCurrentScore() < 2f/3f * best) lowStreak++;
         else highStreak++;
         if(GameStorage.getInstance().getCurrentScore() >= GameStorage.getInstance().getMaxScore())pts++;

         GameStorage.getInstance().setInterveneWeight(currentHighest + "p" + lowStreak + "p" + highStreak + "p" + pts + "p" +parts[4]);
      }

   }



   /**
    * Counts the occupied cells of the stored 6×5 grid; with a threshold of 2, at least 13 of the
    * 30 cells must be filled. It is always false once the score exceeds the best.
    */
   public static boolean isNearlyFull() {
      int[][] grid = GameStorage.getInstance().getCellGrid();
      int count = 0;
      for(int row = 0; row < 6; row++)
         for(int col = 0; col < 5; col++)
            if(grid[row][col] != 0) count++;

      int best = GameStorage.getInstance().getIntByKey("controlMaxScore");

      if(GameStorage.getInstance().getCurrentScore() > best )   return false;
      return count >= getThreshold() + 11;
   }
}
