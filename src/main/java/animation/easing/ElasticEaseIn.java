package animation.easing;

import easing.EasingFunction;

/**
 * Elastic_easy_in，先回拉一段然后弹射出去，类似一根皮筋
 */

/*
t 动画执行到的时间
b 起点坐标
c 起点和结束点终点差值
d 时间总长度
*/
public class ElasticEaseIn extends EasingFunction {

    @Override
    public Float interpolate(float t, float b, float c, float d) {
        if (t == 0f)
            return b;
        if ((t /= d) == 1f)
            return b + c;
        float p = d * 0.3f; //d*0.3
        float a = c; // 最大偏移这里是c
        float s = p / 4f; //0.075d
        // After t -= 1 the amplitude grows from c/1024 to c. At the end sin(-π/2) = -1, so the
        // result meets b + c.
        float delta = a * (float) Math.pow(2f, 10f * (t -= 1f)) * (float) Math.sin((t * d - s) * 6.2831855f / p);
        return -delta + b;
    }
}
