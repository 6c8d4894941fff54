// PNG transparency for old browsers: the pages need none.
