/* Stand-in for the line status register of a real UART, for the FlashLink stand-in's
 * pseudo-terminal. RXTX raises serial events only on a port that answers TIOCSERGETLSR, which
 * a pty does not; loaded with LD_PRELOAD, this answers it from TIOCOUTQ (transmitter empty when
 * nothing waits in the output queue) and passes every other ioctl on. */
#define _GNU_SOURCE
#include <dlfcn.h>
#include <stdarg.h>
#include <sys/ioctl.h>

int ioctl(int fd, unsigned long request, ...)
{
	static int (*real_ioctl)(int, unsigned long, ...);
	va_list ap;
	va_start(ap, request);
	void *arg = va_arg(ap, void *);
	va_end(ap);
	if (!real_ioctl)
		real_ioctl = (int (*)(int, unsigned long, ...)) dlsym(RTLD_NEXT, "ioctl");
	int result = real_ioctl(fd, request, arg);
	int queued;
	if (result != 0 && request == TIOCSERGETLSR && real_ioctl(fd, TIOCOUTQ, &queued) == 0) {
		*(int *) arg = queued == 0 ? TIOCSER_TEMT : 0;
		return 0;
	}
	return result;
}
