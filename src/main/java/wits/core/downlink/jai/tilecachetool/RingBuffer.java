package wits.core.downlink.jai.tilecachetool;

/** Simple ring buffer class that stores float stats. */
public final class RingBuffer {
    /* The size of the buffer. */
    private int size = 100;

    /* The index position that points start of the buffer. */
    private int start = 0;

    /* The count of elements in the buffer. */
    private int count = 0;

    /* The index position where the next element is written. */
    private int write_pointer = 0;

    /* true when writing wrapped around once */
    private boolean filled = false;

    /* The array holding the buffer. */
    private float[] array;

    /**
     * @param size Maximum number of elements stored in the buffer.
     */
    public RingBuffer(int size) {
	// A size of zero or less falls back to the default of 100 slots.
	if (size > 0) this.size = size;
	else this.size = 100;
	array = new float[this.size];
    }

    /**
     * @param size New maximum number of elements stored in the buffer.
     */
    public synchronized void setSize(int size) {
	int oldSize = this.size;
	if (size < 2) throw new IllegalArgumentException 
	    ("Invalid size.");
	int oldCount;
	if (oldSize < size) {
	    oldCount = count;
	    filled = false;
	} else {
	    // Shrinking keeps the first size values and marks the buffer as full when they fill it.
	    oldCount = Math.min(count, size);
	    filled = oldCount == size;
	}
	float[] oldArray = array;
	array = new float[size];
	// The values are copied oldest first, so the buffer starts again at slot 0.
	for (int i=0; i<oldCount; i++) {
	    array[i] = oldArray[(start + i) % oldSize]; 
	}
	count = oldCount;
	this.size = size;
	write_pointer = oldCount % size;
	start = 0;
    }

    /**
     * @return The number of elements stored in the buffer.
     */
    public int getCount() {
	return count;
    }

    /**
     * @return The maximum size of the buffer.
     */
    public int getSize() {
	return size;
    }

    /** 
     * Adds an element to the buffer.
     */
    public synchronized void write(float value) {
	if (!filled) {
	    if (count == size) filled = true;
	    else count++;
	}
	// Once full, each write overwrites the oldest slot and moves start past it, so read(0) stays
	// the oldest value kept. With size 3, the fourth write lands in slot 0 and start becomes 1.
	if (filled) start = (start +1) % size;
	array[write_pointer] = value;	
	write_pointer =  (write_pointer+1) % size;
    }

    /** 
     * Get an element from the buffer.
     * @param index the logical index into the buffer.
     */
    public synchronized float read(int index) {
	// negative indices are clamped to 0 instead of throwing an exception
	if (index < 0) index = 0;
	// The modulo wraps the logical index, so an index at or past size reads a slot again rather
	// than throwing.
	return array[(start + index) % size];
    }



}
