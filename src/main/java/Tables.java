public interface Tables {
   int[] t1 = new int[]{6, 7, 8, 9, 17};
   int[] t2 = new int[]{1, 2, 3, 4, 15};
   int[] t3 = new int[]{11, 12};
   int[] t4 = new int[]{27, 28};
   int[] t5 = new int[]{13, 14, 15};
   int[] t6 = new int[]{5, 6, 7};
   int[] t7 = new int[]{24, 27, 26};
   int[] t8 = new int[]{11, 16, 23};
   int[] t9 = new int[]{28, 29, 30, 31};
   int[] t10 = new int[]{50, 8, 9, 10};
   int[] t11 = new int[]{111};
   int[] t12 = new int[]{109};
   int[] t13 = new int[]{110};
   int[] t14 = new int[]{22, 18, 19, 20};
   int[] t15 = new int[]{22, 21};
   int[] t16 = new int[]{30, 31, 32, 33};
   int[] t17 = new int[]{30, 31};
   int[] t18 = new int[]{23};
   int[] t19 = new int[]{34, 35, 52};
   int[] t20 = new int[]{16, 24};
   int[] t21 = new int[]{37, 11};
   int[] t22 = new int[]{32};
   int[] t23 = new int[]{34};
   int[] t24 = new int[]{35};
   int[] t25 = new int[]{39, 5};
   int[] t26 = new int[]{44, 19};
   int[] t27 = new int[]{39, 5};
   int[] t28 = new int[]{45, 20};
   int[] t29 = new int[]{38};
   int[] t30 = new int[]{38};
   int[] t31 = new int[]{41};
   int[] t32 = new int[]{43};
   int[] t33 = new int[]{45};
   int[] t34 = new int[]{12};
   int[] t35 = new int[]{47};
   int[] t36 = new int[]{50, 51};
   int[] t37 = new int[]{49};
   int[] t38 = new int[]{6, 7, 8, 9, 10};
   int[] t39 = new int[]{1, 2, 3, 4, 36};
   int[] t40 = new int[]{50};
   /**
    * t41 to t47 are parallel tables of 27 entries, read with the same index from 0 to 26.
    */
   int[][] t41 = new int[][]{t1, t3, t5, t7, t9, t34, null, null, t11, t12, t13, t14, t18, t20, t22, t23, t24, t25, t27, t29, t30, t31, t32, t33, t35, t37, t40};
   /**
    * Null rows must be checked before reading an entry.
    */
   int[][] t42 = new int[][]{t2, t4, t6, t8, t10, null, null, null, null, null, null, t16, t19, t21, null, null, null, t26, t28, null, null, null, null, null, t36, null, null};
   /**
    * -1 marks an index that has no value here.
    */
   int[] t43 = new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 40, 29, 42, -1, -1, 46, 47, 49, 49, 43, -1, -1, -1};
   int[] t44 = new int[]{15, 38, 38, 53, 38, 38, 38, 38, 38, 38, 38, 38, 38, 39, 41, 38, 38, 38, 38, 38, 38, 49, 49, 38, 38, 38, 54};
   int[] t45 = new int[]{5, 5, 7, 8, 9, 11, 14, 15, 29, 30, 31, 24, 25, 8, 24, 33, 36, 11, 12, 37, 37, 40, 42, 46, 28, 48, 50};
   int[] t46 = new int[]{1, 13, 13, 13, 13, 13, 13, 13, 0, 0, 0, 16, 16, 72, 0, 13, 13, 13, 13, 13, 13, 8, 8, 13, 13, 13, 0};
   int[] t47 = new int[]{1, 2, 2, 2, 2, 3, 4, 4, 5, 6, 6, 2, 2, 8, 9, 10, 10, 2, 2, 10, 10, 11, 11, 10, 2, 10, 9};
}
