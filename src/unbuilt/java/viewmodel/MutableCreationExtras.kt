/*
 * A CreationExtras that accepts new entries after construction, starting with the entries copied
 * from initialExtras.
 */
package viewmodel

class MutableCreationExtras(
    initialExtras: CreationExtras = Empty
) : CreationExtras() {

    init {
        this.map += initialExtras.map
    }

    override operator fun <T> get(key: Key<T>): T? {
        @Suppress("UNCHECKED_CAST")
        return this.map[key] as T?
    }

    fun <T> set(key: Key<T>, value: T) {
        this.map[key] = value
    }
}
