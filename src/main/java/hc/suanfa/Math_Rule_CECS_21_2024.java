package hc.suanfa;

/**
 * CECS_21_2024 规程;
 *
 */
public class Math_Rule_CECS_21_2024 {
    /**
     * The first 46 entries are labelled x = 1 to 46, so the index is x - 1. For example, x = 10
     * reads fλ1[9] = 1.378. The last 7 entries carry no x label, and the table holds 53 values.
     * The values rise steadily. The array is public and can be changed by any caller.
     */
    public static float[] fλ1 = {
            1.074f,   //1-k1,x=1
            1.136f,  //1-k2,x=2
            1.185f,  //1-k3,x=3
            1.226f,  //1-k4,x=4
            1.26f,   //1-k5,x=5
            1.290f,  //1-k6,x=6
            1.316f,  //1-k7,x=7
            1.339f,  //1-k8,x=8
            1.36f,   //1-k9,x=9
            1.378f,  //1-k10,x=10
            1.395f,  //1-k11,x=11
            1.411f,  //1-k12,x=12
            1.425f,  //1-k13,x=13
            1.438f,  //1-k14,x=14
            1.451f,  //1-k15,x=15
            1.462f,  //1-k16,x=16
            1.473f,  //1-k17,x=17
            1.482f,  //1-k18,x=18
            1.492f,  //1-k19,x=19
            1.501f,  //1-k20,x=20
            1.509f,  //1-k21,x=21
            1.517f,  //1-k22,x=22
            1.524f,  //1-k23,x=23
            1.531f,  //1-k24,x=24
            1.538f,  //1-k25,x=25
            1.545f,  //1-k26,x=26
            1.551f,  //1-k27,x=27
            1.557f,  //1-k28,x=28
            1.562f,  //1-k29,x=29
            1.568f,  //1-k30,x=30
            1.573f,  //1-k31,x=31
            1.578f,  //1-k32,x=32
            1.583f,  //1-k33,x=33
            1.588f,  //1-k34,x=34
            1.592f,  //1-k35,x=35
            1.596f,  //1-k36,x=36
            1.601f,  //1-k37,x=37
            1.605f,  //1-k38,x=38
            1.609f,  //1-k39,x=39
            1.612f,  //1-k40,x=40
            1.616f,  //1-k41,x=41
            1.62f,   //1-k42,x=42
            1.623f,  //1-k43,x=43
            1.626f,  //1-k44,x=44
            1.63f,   //1-k45,x=45
            1.633f,  //1-k46,x=46

            1.66f,
            1.682f,
            1.7f,
            1.715f,
            1.727f,
            1.738f,
            1.748f
    };
}
