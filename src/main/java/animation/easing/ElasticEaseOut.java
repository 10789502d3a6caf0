package animation.easing;

import easing.EasingFunction;

/**
 * Elastic_easy_out，先弹射过界，然后回弹到最终位置，类似到达弹簧的自然长度
 */

/*
t 动画执行到的时间
b 起点坐标
c 起点和结束点终点差值
d 时间总长度
*/
public class ElasticEaseOut extends EasingFunction {
    @Override
    public Float interpolate(float t, float b, float c, float d) {
        if (t == 0)
            return b;
        if ((t /= d) == 1)
            return b + c;
        float p_t = d * 0.3f; //0.3d
        float a_m = c; //a = c = end - start;
        float s_m = p_t / 4f; //s = 0.075d
        // The amplitude decays from c to c/1024. At t = 0, sin(-π/2) = -1 cancels the + c, so the
        // curve starts exactly at b.
        float delta = (float) Math.pow(2f, -10f * t) * a_m * (float) Math.sin((t * d - s_m) * 6.2831855f / p_t);
        return delta + c + b;
    }
}
