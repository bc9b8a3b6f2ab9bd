package com.belvaren.screenassistant.widget;

public class Arith {


    /**
     *
     * @param point 原点
     * @param length 半径
     * @param angle 角度（弧度）
     */
    public static float[] getXYPoint(float[] point,int length,float angle) {
        // Angle 0 points straight up because screen y grows downward; e.g. angle 0 gives (x, y -
        // length).
        float[] result = new float[2];
        result[0] = (float) (point[0]+length*Math.sin(angle));
        result[1] = (float) (point[1]+length*-1*Math.cos(angle));
        return result;
    }
}
