/*
 * Formats an int with comma thousands separators by building its digits backwards and then
 * reversing them; the String overload parses the text first.
 */
package com.melromex.game.utils;

public class NumberShowUtil {
    public static String NumberFormat(int number) {
        if (number < 1000) {
            return number+"";
        } else {
            com.badlogic.gdx.utils.StringBuilder stringBuilder = new com.badlogic.gdx.utils.StringBuilder();
            int count = 0;
            // Digits go in lowest first, with a comma before every fourth, so 1234567 builds
            // "765,432,1" and reverses to "1,234,567".
            while (number != 0) {
                if (count == 3) {
                    stringBuilder.append(',');
                    count = 0;
                }
                stringBuilder.append(number % 10);
                number /= 10;
                count++;
            }
            stringBuilder=stringBuilder.reverse();
            return stringBuilder.toString();
        }
    }
    public static String NumberFormat(String string){
        return NumberFormat(Integer.parseInt(string));
    }
}
