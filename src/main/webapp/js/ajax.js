// Asynchronous requests of the pages.
