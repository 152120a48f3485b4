package com.telvolia.mcslibrary.entity;

/** Response 的返回包 */
public class WSIResultPack {
}
