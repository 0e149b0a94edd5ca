package app.update.core;

/**
 * 抽象类 不能实例化 作为一个标记形式存在
 */
public abstract class UpdateBase {}
