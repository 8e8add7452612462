package cn.cyrenia.vertify.activity.persion;

import android.app.Activity;

// filled by the start screen work
public class RegNew extends Activity {
}
