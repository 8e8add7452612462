package cn.cyrenia.mcd.vo.base;

import java.io.Serializable;

/**
 * 接口返回对象的基类
 */
public class BaseVo implements Serializable {
}
