// Stands in for the social platforms' SDKs (WeChat, QQ, Weibo) that the share library hands a page to: those are
// outside apps, not served here. It keeps what it was given — platform, title, url — in memory, in order.
package social;

import java.util.ArrayList;
import java.util.List;

public final class SocialPlatforms {

    /** One page handed to a platform. */
    public static final class Shared {
        public final String platform;
        public final String title;
        public final String url;

        Shared(String platform, String title, String url) {
            this.platform = platform;
            this.title = title;
            this.url = url;
        }
    }

    private static final List<Shared> SHARED = new ArrayList<>();

    private SocialPlatforms() {
    }

    /** Hands a page to the platform; it is taken as sent. */
    public static synchronized void share(String platform, String title, String url) {
        SHARED.add(new Shared(platform, title, url));
    }

    /** What was shared so far, oldest first. */
    public static synchronized List<Shared> shared() {
        return new ArrayList<>(SHARED);
    }

    public static synchronized void clear() {
        SHARED.clear();
    }
}
