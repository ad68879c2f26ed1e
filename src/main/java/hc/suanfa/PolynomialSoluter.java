/*
 * Solves a square linear system by Gaussian elimination followed by back substitution. A row swap
 * happens only when a pivot is exactly 0. It returns null if the sizes do not match or a column
 * has no non-zero pivot. The inputs are copied into an augmented matrix, so the caller's arrays
 * are not changed.
 */
package hc.suanfa;

public class PolynomialSoluter {
	 
	    private double[][] matrix; // 增广矩阵
	    private double[] result;  // 结果矩阵
	    private int order;  // 矩阵的阶数（规模）
	 
	    public PolynomialSoluter() {
	    }
	    
	    //初始化，将输入矩阵变成增广矩阵的形式。
	    private boolean init(double[][] matrixA, double[] arrayB) {
	        // 阶数初始化
	        order = arrayB.length;
	        // Rejects the system when the row count differs from the length of the right-hand
	        // side.
	        if (matrixA.length != order) return false;
	        // 求解矩阵初始化
	        matrix = new double[order][order + 1];
	        for (int i = 0; i < order; i++) {
	           if ((matrixA[i]).length != order) return false;
	           for (int j = 0; j < order; j++) {
	        	   matrix[i][j] = matrixA[i][j];
	           }
	           matrix[i][order] = arrayB[i];
	        }
	        result = new double[order];
	        return true;
	    }
	    
	    //获取方程组的解。
	    public double[] getResult(double[][] matrixA, double[] arrayB) {
	        if (!init(matrixA, arrayB)) {
	            return null;
	        }
	        // 变换为上三角矩阵
	     	double multiplier = 0;
	        for (int i = 0; i < order; i++) {
	            // Returns null when no row at or below i has a non-zero entry in column i.
	            if (!swithIfZero(i))  return null;
	            // 对第i列进行行变换
	            for (int k = i + 1; k < order; k++) {
	                // Rows already 0 in this column need no elimination.
	                if (matrix[k][i] != 0) {
	                    // 求出系数，将矩阵变化
	                    multiplier = matrix[k][i] / matrix[i][i];
	                    for (int j = i; j < order + 1; j++) {
	                        // 第k行元素都减掉第i行元素乘以K的差值
	                        matrix[k][j] = matrix[k][j] - matrix[i][j] * multiplier;
	                    }
	                }
	            }
	        }
	        
	        //采用逆序的顺序将变量解出来;
	        /*
	         * 0   1   1   2   3   | 6
	           0   0   2   1   1   | 4
	           0   0   0   5   4   | 9
	           0   0   0   0   -5  | -5
	         * */
	     for (int i = order - 1; i > -1; i--) {
	         // Example: with [[2,1|5],[0,3|6]], y = 6/3 = 2. Row 0 becomes 5 − 2 = 3, so x = 3/2 =
	         // 1.5.
	         result[i] = matrix[i][order] / matrix[i][i];
	         for (int k = i - 1; k > -1; k--) {
	        	  matrix[k][order] -= result[i] * matrix[k][i]; //将算出来的值代入所有等式中进行化简,对最右边一组数字进行更新;
	         }
	     }
	        
	        return result;
	    }
	 
    //如果该行的主元为0,从它的下一行找到一行是主元不为0的集合,将两行交换、
    //比如说，当前是第三行，它的主元（第三行第三列的值）为0，
    //那么从第四行开始循环，找到一行的第三列值不是0的
    private boolean swithIfZero(int i) {
        // The comparison is exact, so a very small but non-zero pivot is used without a swap.
        if (matrix[i][i] == 0) {
            int j = i + 1;
            for (; j < order; j++) {
                if (matrix[j][i] != 0) break;
            }
            if (j == order) return false;
            // 交换第i行与第j行
            switchRows(i, j);
        }
        return true;
    }
    
    
    /**
     * Swaps the row references; no elements are copied.
     */
    private void switchRows(int i, int j) {
    	double[] tmp = matrix[i];
        matrix[i] = matrix[j];
        matrix[j] = tmp;
    }
}
