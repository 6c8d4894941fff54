// Widget scripts: the pages call none of them.
