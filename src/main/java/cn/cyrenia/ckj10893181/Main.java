package cn.cyrenia.ckj10893181;

import android.app.Activity;

// filled by the start screen work
public class Main extends Activity {
}
