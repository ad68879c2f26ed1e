/*
 * Fits a polynomial to samples by least squares, with the sample index as x. Before fitting, it
 * requires a run of at least 80 consecutive samples more than 40 from the baseline within the
 * first 350. If such a run exists, it builds the normal equations and solves them with
 * PolynomialSoluter; calculate then evaluates the fitted curve.
 */
package hc.suanfa;

/**
 * 最小二乘法.采用Java实现
 * 
 */
public class LeastSquare {
	
	 private double[][] matrixA; // 系数矩阵
	 private double[] arrayB;  // 结果矩阵
	 private int order;  // 多项式的阶数
	 public double[] factors; // 多项式系数
	 
	 
	 public boolean generateFormula(short[] arrayY, int nBaseLine, int order) {
		 boolean isNeedOptimize = false;
		 int abnormalValCount = 0;
		 // arrayY needs at least 350 entries. A near-baseline sample resets the run count, unless
		 // the count already reached 80, in which case the loop stops. For example, 100 far
		 // samples followed by a near one stop the loop with the count at 100.
		 for (int i = 0; i < 350; i++) {
			 if((Math.abs(arrayY[i] - nBaseLine) > 40)) abnormalValCount++;
			 else if(abnormalValCount >= 80) break;  //找到第二个基线;
			 else abnormalValCount = 0;
		}
		 if(abnormalValCount >= 80)
		 {
			 isNeedOptimize = true;
		 }
		 
		 if(!isNeedOptimize) return false;
		 
		 this.order = order;
		 int row = arrayY.length;
		 // The normal matrix holds A[r][c] = Σ j^(r+c), filled along anti-diagonals. For order 1
		 // this gives [[n, Σj], [Σj, Σj²]].
		 matrixA = new double[order + 1][order + 1];  //构建原始矩阵A的行,不包含Y值列
		 arrayB = new double[order + 1];
		 double xValPow = 0; //数据x的n次方和;
		 for (int i = 0; i < order + 1; i++) {
			 xValPow = 0;
			  for (int j = 0; j < row; j++) {
				  double deriveddata = Math.pow(j, i);
				  xValPow += deriveddata;
				  arrayB[i] += deriveddata * (double)arrayY[j]; //计算y[]和X[](数据),构造矩阵不包含Y;
			  }
				  for (int j = 0; j <= i; j++) {
					matrixA[j][i-j] = xValPow;
				}
		 }
		 
		  // Sums the powers order+1 to 2·order for the anti-diagonals below the main one.
		  for (int i = order+1; i <= 2 * order ; i++) {
			  xValPow = 0;
				 for (int j = 0; j < row; j++) {
					xValPow += Math.pow(j, i);
				}
				 for (int j = i - order; j < order + 1; j++) {
					matrixA[i - j][j] = xValPow;
				}
		}
		  PolynomialSoluter  p = new PolynomialSoluter();
		  factors = p.getResult(matrixA, arrayB);
		  return factors != null;
	 }
	 
	 /**
	  * Valid only after generateFormula returned true, because factors and order are set there.
	  */
	 public double   calculate(double valX) {  //valX表示要计算公式的点
	  double  result = factors[0];
	  for (int i = 1; i <= order; i++) {
	   result += factors[i] * Math.pow(valX, i);
	  }
	  return result;
	 }
}
