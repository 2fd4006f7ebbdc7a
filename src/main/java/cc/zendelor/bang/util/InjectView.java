package cc.zendelor.bang.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 成员变量注解
 */

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface InjectView {
    /**
     * 组件ID
     *
     * @return
     */
    int id();

    /**
     * 是否可单击
     *
     * @return
     */
    boolean clickable() default false;
}
