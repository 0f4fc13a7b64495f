// Stand-in for the base-business library's page data holder.
package ctrip.android.basebusiness.pagedata;

public class CacheBean {
}
