/*
 * Estimates the dominant frequency of a sampled waveform with an in-place radix-2 FFT. CalculPL
 * puts the negated samples into x1 as the real part and leaves x2 at zero as the imaginary part.
 * It then runs FFT, whose M stages each call wnp to rebuild the twiddle tables w1/w2. solve then
 * puts x1 and x2 back into natural order by bit-reversal. Finally CalculPL finds the largest
 * spectrum magnitude and scales its index by the frequency resolution. All working arrays are
 * fields that are reallocated on every CalculPL call.
 */
package hc.util;

import android.util.Log;

public class Utl_PingLv {
	double[] m_dPingPu;	//保存频谱
	int[] visited;
	int[] s = new int[100];   
	double[] x1,x2,w1,w2,y2; 
	double m_fMaxPingPu = 0;		//最大频谱幅度
	double m_fMaxPingPuNidx = 0;	//最大频谱幅度的索引
	
	public float CalculPL(short[] waveFormData, float fZhouQi){
		int N = waveFormData.length;	//计算长度
		// M is log2 of N rounded to the nearest integer, e.g. N = 1024 gives 10.
		double       temp=   Math.floor(Math.log10(N * 1.0)/Math.log10(2.0)+0.5);   
		int M = (int)temp;		//计算指数
		float fPinLv = 0;		//频率
		visited = new int[N]; 
		x1=new double[N];   
		x2=new double[N];   
		w1=new double[N];   
		w2=new double[N];   
		y2=new double[N];   
		m_dPingPu=new double[N];
		m_fMaxPingPu = 0;		//最大频谱幅度
		m_fMaxPingPuNidx = 0;	//最大频谱幅度的索引
		for(int j = 0; j < waveFormData.length; j++){
			x1[j]=waveFormData[j]*(-1);	//传入波形数据 X1 
		}
		float[] dAbs = new float[waveFormData.length];
		
		// The butterflies leave the output in bit-reversed order, so the FFT must run before the
		// two solve calls reorder it.
		FFT(N,M);
		solve(x1,N,M,0);
		solve(x2,N,M,1);
		try{
			// Starting at 1 skips the DC bin, so m_dPingPu[0] stays 0 and bin 0 can never be the
			// peak.
			for(int i=1;i<N;i++){	//算频谱
				dAbs[i] = (float)Math.sqrt(Math.pow(x1[i], 2)+Math.pow(x2[i], 2));
				m_dPingPu[i] = (double)(2*dAbs[i]/N);	//从第2个点开始存放频谱
				//当前频谱大于最大频谱时，记录其索引
				m_fMaxPingPuNidx = Math.abs(m_dPingPu[i]) > m_fMaxPingPu ? i : m_fMaxPingPuNidx;	
				//m_fMaxPingPu保存最大频谱
				m_fMaxPingPu = Math.abs(m_dPingPu[i]) > m_fMaxPingPu ? (float)Math.abs(m_dPingPu[i]) : m_fMaxPingPu;
			}
			double  fp = 1.0/fZhouQi*1000.0;	//频率
			float nSampMidU = (float)(fp/waveFormData.length);	//频率分辨率  
			// The peak index is scaled by the resolution. For example, fZhouQi = 0.5 gives fp =
			// 2000; with N = 1024 the resolution is about 1.953; a peak at bin 10 then gives 10 *
			// 1.953 ≈ 19.5.
			fPinLv = (float)(nSampMidU * m_fMaxPingPuNidx);
		}catch(Exception e){
			e.printStackTrace();
		}
		return fPinLv;
	}
	
	/**
	 * For each k it writes the M binary digits of k into s and reverses them into count. x[k] and
	 * x[count] are swapped only when count < k, so each pair is swapped once. With M = 3, index 1
	 * (001) pairs with 4 (100), and the swap happens at k = 4. nFlag only picks the log text.
	 */
	private void solve(double[] x ,int N,int M,int nFlag){   
		if(nFlag == 0){
			Log.i("main", "x1");
		}else  if(nFlag == 1){
			Log.i("main", "x2");
		}
		for(int k=0;k<N;k++){   
	        int temp = k,count=0;   
	        s = new int[100];//利用位权法来求各序号的二进制数。  
	        for(int i=0;i<M;i++){  
	            s[i]=temp%2;   
	            temp/=2;   
	        }   
	        for(int i=0;i<M;i++){   
	        	count+=s[i]*(int)Math.pow(2,(M-1-i));//求二进制数的存储在字节数组中的数值表示。  
	        }   
	        if(count<k){         //count与k若相等则不变，若不相等则count下标中的值与k下标中的值互换。   
	            double t=x[count];   
	            x[count]=x[k];   
	            x[k]=t;   
	        }   
	    }   
	}   
				
	private void FFT(int N,int M){ 
	    int M1,i,j; 
	    int p1,p2;  
	    int L,temp; //M1为蝶形两点之间的间距。
	    M1=N;   
	    // M1 halves on each stage, N/2, N/4 and so on. visited marks both points of a butterfly,
	    // so each j pairs with j+M1 exactly once per stage.
	    for(L=1;L<=M;L++){  //L为迭代次数。
	        M1=M1/2;    //本级蝶形两点的间距 
	        visited = new int[N]; 
	        wnp(M,L,N);    //计算本级的旋转因子
	        for(j=0;j<N;j++){    //若未达到寻址范围，则继续执行；若达到，则终止循环。   
		        if(visited[j]!=0){
		        	continue;   //若当前下标的数组的元素不为初始值，则继续循环；若为初始值，则执行循环内下面的各语句。
		        }
	            visited[j]=1;  // 将当前下标的元素赋值为1。  
	            p1=j+M1;   //用于计算蝶形数组中Ap、Bp存放数据的序号。   
	            p2=p1;//用于存放蝶形对应的数组并逐次计算。  
	            visited[p1]=1;     //将下标为Bp数据点赋值1。   
	            double x10=x1[j]-x1[p1];   
	            double x20=x2[j]-x2[p1];   
	            x1[j]=x1[j]+x1[p1];                 //计算Ap的值并赋值给当前数据点。   
	            x2[j]=x2[j]+x2[p1];   
	            temp=j%(N/(int)Math.pow(2,L*1.0));//从该语句起计算Wn（1 OR 2）的值，并将Bp与之相乘。   
	            x1[p2]=w1[temp]*x10-w2[temp]*x20;   
	            x2[p2]=w1[temp]*x20+w2[temp]*x10;   
	        }   
	    }   
	}   

	/**
	 * Fills w1/w2 with the cos and sin of -2π·i·2^(L-1)/N for i = 0 to 2^(M-L)-1, stepping each
	 * value from the previous one by the complex rotation (a1, a2). For N = 8 and L = 1 this gives
	 * the angles 0, -π/4, -π/2 and -3π/4.
	 */
	void wnp(int M,int L,int N){   
	    int temp=(int)Math.pow(2,(M-L))-1,i; 
	    double angle=(-6.283185307179586)/N;   
		w1=new double[N];
		w2=new double[N];
		int k=(int)Math.pow(2,(L-1)); 
	    double a1 = Math.cos(k*angle);   
	    double a2 = Math.sin(k*angle);                 
	    w1[0]=1;//第一级蝶形 所需要的WN系数。   
	    w2[0]=0;   
	    for(i=1;i<=temp;i++){ 
	        w1[i]=a1*w1[i-1]-a2*w2[i-1];   
	        w2[i]=a1*w2[i-1]+a2*w1[i-1];   
	    }   
	}
}
