package com.solnelor.huishouuser.bean;

import com.solnelor.huishouuser.net.requestEntity.CommonEntity;

/**
 * 上传头像的应答，data 里是保存后的头像地址
 */
public class BaseImgBean extends CommonEntity<String> {
}
