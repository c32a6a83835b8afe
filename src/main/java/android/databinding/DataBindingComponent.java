package android.databinding;

/**
 * 数据绑定组件接口。本应用没有需要实例方法的 BindingAdapter，所以没有任何方法；
 * DataBindingUtil 和各个 Binding 类只把它原样传递。
 */
public interface DataBindingComponent {
}
