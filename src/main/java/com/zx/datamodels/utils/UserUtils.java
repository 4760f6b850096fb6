/*
 * Derives user levels from credit using a Fibonacci-like threshold sequence, and checks roles
 * against a comma-separated function list.
 */
package com.zx.datamodels.utils;

import com.zx.datamodels.user.bean.entity.User;

public class UserUtils {
	/**
	 * The first two thresholds. Each later threshold is the sum of the previous two.
	 */
	private static final int[] LEVEL_SEED = new int[]{50, 100};//升级种子

	/**
	 * 获取升级所需的积分
	 */
	public static int getLevelCredit(int level) {
		int seed1 = LEVEL_SEED[0];
		int seed2 = LEVEL_SEED[1];

		// Gives 50, 100, 150, 250, 400 for levels 1 to 5. A level of 1 or below returns 50.
		for (int i = 1; i < level; i++) {
			int temp = seed2;
			seed2 += seed1;
			seed1 = temp;
		}
		return seed1;
	}

	public static int getLevel(int credit) {
		int seed1 = LEVEL_SEED[0];
		int seed2 = LEVEL_SEED[1];

		int level = 1;
		// Adds one level per threshold reached. Credit 120 passes 50 and 100 but not 150, so it
		// gives level 3, and 0 to 49 gives level 1.
		while (credit >= seed1) {
			level++;
			int temp = seed2;
			seed2 += seed1;
			seed1 = temp;
		}

		return level;
	}

	public static boolean isAdmin(User user) {
		return containFunction(user, "1001");
	}

	public static boolean isRoleV(User user){
		return user.getLevel() != null && user.getLevel() > 0;
	}

	public static boolean isJJS(User user){
		return containFunction(user, "1010");
	}

	public static boolean containFunction(User user, String function){
		if(user != null && user.getUserFunction() != null){
            // Entries are trimmed and must match exactly, so "1001, 1010" contains both codes.
            String[] functions = user.getUserFunction().split(",");
            for (String f : functions){
                if(f != null && f.trim().equals(function)){
                    return true;
                }
            }
        }
        return false;
	}

	public static User toSimpleUser(User user){
		// Copies only the id, name and avatar into a fresh User.
		User simpleUser = new User();
		simpleUser.setUserId(user.getUserId());
		simpleUser.setUserName(user.getUserName());
		simpleUser.setAvatar(user.getAvatar());
		return simpleUser;
	}

	public static void main(String[] args) {
		for (int i = 1; i < 10; i++) {
			int credit = getLevelCredit(i);
			System.out.println("level: " + i + " credit: " + credit);
		}

		int[] testData = new int[]{50, 70, 100, 120, 1700, 1701, 1699, 2751, 1, 0};

		for (int i = 0; i < testData.length; i++) {
			int level = getLevel(testData[i]);
			System.out.println("credit: " + testData[i] + " level: " + level);
		}
	}

	public static String convertImage(String avatar) {
		return null;
	}
}
