// Stand-in for JShare's Platform (cn.jiguang.share.android.api): the platform a share or sign-in went to.
package cn.jiguang.share.android.api;

public class Platform {
    private final String name;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
