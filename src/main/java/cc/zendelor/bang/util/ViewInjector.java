/*
 * Fills fields marked with InjectView by finding views under a root, which is the activity's decor
 * view or the fragment's root view. It collects the class and its superclasses up to the class
 * directly under BaseActivity or BaseFragment, and injects the topmost of them first. For
 * clickable fields it also sets the object as click listener.
 */
package cc.zendelor.bang.util;

import android.app.Activity;
import android.view.View;

import cc.zendelor.bang.base.BaseActivity;
import cc.zendelor.bang.base.BaseFragment;

import java.lang.reflect.Field;
import java.util.Stack;

/**
 * 通过@InjectView注解为成员变量绑定控件
 */

public class ViewInjector {

    public static void inject(Activity activity) {
        // The decor view holds the annotated ids only after the content view is set, so this call
        // belongs after setContentView.
        injectViews(activity, activity.getWindow().getDecorView());
    }

    public static void inject(BaseFragment fragment) {
        injectViews(fragment, fragment.getRootView());
    }

    /**
     * 收集该类对应的父类
     *
     * @param clazz
     * @param parents
     */
    private static void collectSuperclasses(Class clazz, Stack<Class> parents) {
        parents.add(clazz);
        // The walk stops when the superclass is BaseActivity or BaseFragment, so fields declared
        // on those are not injected. A class outside both hierarchies walks up to Object, whose
        // superclass is null.
        if (!(clazz.getSuperclass().equals(BaseActivity.class)
                || clazz.getSuperclass().equals(BaseFragment.class))) {
            collectSuperclasses(clazz.getSuperclass(), parents);
        }
    }

    public static void injectViews(Object contxt, View root) {
        Stack<Class> parents = new Stack<>();
        collectSuperclasses(contxt.getClass(), parents);

        while (!parents.isEmpty()) {
            // The concrete class sits at the bottom of the stack. For MyActivity extends
            // CommonActivity extends BaseActivity the stack holds [MyActivity, CommonActivity], so
            // CommonActivity's fields are set first.
            Class clazz = parents.lastElement();
            injectClassViews(contxt, clazz, root);
            parents.remove(clazz);
        }
    }

    public static void injectClassViews(Object context, Class clazz, View root) {
        Stack<Field> fields = new Stack<>();
        collectAnnotatedFields(clazz, fields);
        while (!fields.isEmpty()) {
            Field field = fields.lastElement();
            InjectView ann = field.getAnnotation(InjectView.class);
            try {
                field.setAccessible(true);
                int id = ann.id();
                boolean clickable = ann.clickable();
                View view = root.findViewById(id);
                if (null != view) {
                    if (clickable) {
                        if (context instanceof View.OnClickListener) {
                            view.setOnClickListener((View.OnClickListener) context);
                        } else {
                            LogUtil.logError("AnnotationUtil", context.getClass().getSimpleName() + "没有实现View.OnClickListener接口");
                        }
                    }
                    field.set(context, view);
                } else {
                    // A missing view leaves the field unchanged and only logs the id's resource
                    // name.
                    LogUtil.logError("AnnotationUtil", context.getClass().getSimpleName() + "没有找到[R.id." + root.getContext().getResources().getResourceEntryName(ann.id()) + "]控件");
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.logError("AnnotationUtil", context.getClass().getSimpleName() + "绑定[R.id." + root.getContext().getResources().getResourceName(ann.id()) + "]控件出现错误");
            } finally {
                // Removing the field in finally lets the loop advance even when a field fails.
                fields.remove(field);
            }
        }
    }

    /**
     * 收集所有@InjectView类型成员变量
     *
     * @param fields
     */
    private static void collectAnnotatedFields(Class clazz, Stack<Field> fields) {
        Field[] clazzFields = clazz.getDeclaredFields();
        if (null != clazzFields && clazzFields.length > 0) {
            for (Field field : clazzFields) {
                InjectView ann = field.getAnnotation(InjectView.class);
                if (null != ann) {
                    fields.add(field);
                }
            }
        }
    }
}
