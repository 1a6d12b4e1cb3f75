// Stand-in for androidx data-binding's DataBindingUtil: inflates a layout and builds its binding through the app's mapper.
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class DataBindingUtil {
    private static List<DataBinderMapper> mappers;

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent) {
        boolean useChildren = parent != null && attachToParent;
        int start = useChildren ? parent.getChildCount() : 0;
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (!useChildren) return bind(new View[]{view}, layoutId);
        View[] added = new View[parent.getChildCount() - start];
        for (int i = 0; i < added.length; i++) added[i] = parent.getChildAt(start + i);
        return bind(added, layoutId);
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T getBinding(View view) {
        return (T) ViewDataBinding.getBinding(view);
    }

    @SuppressWarnings("unchecked")
    private static synchronized <T extends ViewDataBinding> T bind(View[] roots, int layoutId) {
        if (mappers == null) {
            mappers = new ArrayList<>();
            try {
                // Unlike the library, which uses a mapper class generated into the app, this stub
                // loads one fixed mapper class by reflection and throws IllegalStateException if
                // that fails.
                mappers.add((DataBinderMapper) Class.forName("com.teltezo.ui.LayoutDataBinderMapper").getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            for (int i = 0; i < mappers.size(); i++) mappers.addAll(mappers.get(i).collectDependencies());
        }
        for (DataBinderMapper mapper : mappers) {
            ViewDataBinding binding = roots.length == 1 ? mapper.getDataBinder(null, roots[0], layoutId)
                    : mapper.getDataBinder(null, roots, layoutId);
            if (binding != null) return (T) binding;
        }
        return null;
    }
}
