package com.lanlano.googleparser;

/**
 * Interface, определяющий основные методы для работы с итератором тегов.
 */
public interface TagIterator {

    /**
     * Возвращает true если есть еще теги.
     * @return True если еще есть теги в странице.
     */
    boolean hasNext();

    /**
     * Возвращает очередной тег и одновременно переходит к следующему.
     * @return Последний возвращенный тег.
     */
    Tag next();

}
